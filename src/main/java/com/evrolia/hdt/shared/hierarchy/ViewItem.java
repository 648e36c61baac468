/*
 * Provides the base node of the hierarchy tree viewer. Each item holds a label, a node kind and an
 * optional URI, all fixed at construction. By default an item has no children and no block or
 * configuration URI, and subclasses override these. A static integer with a getter and setter is
 * shared by all items.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.provider.StyledString;

/**
 * The abstract class that can be applied to a tree viewer given a hierarchy model
 */
public abstract class ViewItem {
    private final StructuredLabel label;
    private final NodeKind kind;
    private final URI uri;

    private static int flags;
    static {
        if (defaultFlags() == 0) {
            setFlags(80);
        }
    }

    protected ViewItem(final StructuredLabel label, final NodeKind kind) {
        // Items built this way report a null URI.
        this(label, kind, null);
    }

    protected ViewItem(final StructuredLabel label, final NodeKind kind, final URI uri) {
        this.label = label;
        this.kind = kind;
        this.uri = uri;
    }

    /**
     * The context is not used here; leaf items such as messages keep this empty result.
     */
    public List<ViewItem> getChildren(final HierarchyQueryContext context) {
        return Collections.emptyList();
    }

    /**
     * Converts the stored label on every call; nothing is cached.
     */
    public StyledString getText() {
        return label.asStyledString();
    }

    public NodeKind getKind() {
        return kind;
    }

    public URI getUri() {
        return uri;
    }

    /**
     * Null by default, meaning the item has no block to open.
     */
    public URI getBlockUri() {
        return null;
    }

    public URI getBlockConfigurationUri() {
        return null;
    }

    public static void setFlags(final int flags) {
        ViewItem.flags = flags;
    }

    public static int getFlags() {
        return flags;
    }

    public static int defaultFlags() {
        if (getFlags() == 0) return 88;
        return 0;
    }
}
