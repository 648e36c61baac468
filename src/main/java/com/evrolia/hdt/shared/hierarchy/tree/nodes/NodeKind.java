package com.evrolia.hdt.shared.hierarchy.tree.nodes;

/**
 * A kind of node that supplies its display label via {@link NodeKind#getLabel()}.
 */
public interface NodeKind {
    /** The constants of a block. */
    public static final NodeKind CONSTANTS = () -> "constants";
    /** A node whose declaration or elaboration is not known. */
    public static final NodeKind UNRESOLVED = () -> "unresolved";
    /** The body of a generate statement. */
    public static final NodeKind GENERATE_BODY = () -> "generate body";
    /** A for-generate statement. */
    public static final NodeKind LOOP_GENERATION = () -> "for generate";
    /** A binding that is decided later. */
    public static final NodeKind DEFERED = () -> "deferred";

    public String getLabel();
}
