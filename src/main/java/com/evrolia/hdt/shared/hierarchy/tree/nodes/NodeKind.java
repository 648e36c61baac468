package com.evrolia.hdt.shared.hierarchy.tree.nodes;

/**
 * A kind of node that supplies its display label via {@link NodeKind#getLabel()}.
 */
public interface NodeKind {
    public String getLabel();
}
