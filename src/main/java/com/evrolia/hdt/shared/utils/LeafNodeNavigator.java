/*
 * Walks the leaves of a node tree in document order. next and previous first look for an adjacent
 * sibling; if there is none, they climb through the ancestors until one has a sibling, then
 * descend to the nearest leaf on that side with firstLeaf or lastLeaf. An empty composite node is
 * passed over by carrying on the climb from it, and a null result means the edge of the tree was
 * reached.
 */
package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.shared.annotations.NonNullByDefault;

import org.eclipse.xtext.nodemodel.BidiIterable;
import org.eclipse.xtext.nodemodel.BidiIterator;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.impl.AbstractNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNode;
import org.jspecify.nullness.Nullable;

/**
 * Utility class to navigate between the leaf nodes of a node model.
 */
@NonNullByDefault
public final class LeafNodeNavigator implements EvroliaUtils {

    private LeafNodeNavigator() {
    }

    public static BidiIterable<ILeafNode> makeLeafNodeIterable(ILeafNode token) {
        return new LeafNodeIterable(token, true);
    }

    public static BidiIterator<ILeafNode> makeLeafNodeIterator(ILeafNode token) {
        return new LeafNodeIterator(token, true);
    }

    /**
     * Returns null when leaf is the last leaf. Otherwise, with no next sibling, the search climbs
     * to the first ancestor that has one and returns that sibling's first leaf.
     */
    public static @Nullable ILeafNode next(ILeafNode leaf) {
        INode next = leaf.getNextSibling();
        if (next != null) {
            return firstLeaf(next);
        }
        return firstLeaf(nextSiblingOrAncestor(leaf));
    }

    public static @Nullable ILeafNode previous(ILeafNode leaf) {
        INode previous = leaf.getPreviousSibling();
        if (previous != null) {
            return lastLeaf(previous);
        }
        return lastLeaf(previousSiblingOrAncestor(leaf));
    }

    /**
     * Returns the node's own next sibling, else its parent's, else the result of recursing from
     * the parent. It gives null once it reaches a node without a parent, so the root ends the
     * walk.
     */
    private static @Nullable INode nextSiblingOrAncestor(INode leaf) {
        CompositeNode parent = NodeModelHelper.getParent(leaf);
        if (parent == null) {
            return null;
        }
        INode next = leaf.getNextSibling();

        if (next != null) {
            return next;
        }
        INode nextParent = ((ICompositeNode) parent).getNextSibling();
        if (nextParent == null) {
            return nextSiblingOrAncestor(parent);
        }
        return nextParent;
    }

    /**
     * Same as nextSiblingOrAncestor, but it searches the preceding siblings.
     */
    private static @Nullable INode previousSiblingOrAncestor(INode leaf) {
        CompositeNode parent = NodeModelHelper.getParent(leaf);
        if (parent == null) {
            return null;
        }
        INode previous = leaf.getPreviousSibling();

        if (previous != null) {
            return previous;
        }
        INode previousParent = ((ICompositeNode) parent).getPreviousSibling();
        if (previousParent == null) {
            return previousSiblingOrAncestor(parent);
        }
        return previousParent;
    }

    /**
     * Follows first children down to a leaf. An empty composite has no leaf, so the search carries
     * on forward from it and may return a leaf outside the given node. A null node or any other
     * node type gives null.
     */
    public static @Nullable ILeafNode firstLeaf(@Nullable INode node) {
        if (node instanceof ILeafNode) {
            return (ILeafNode) node;
        }
        if (node instanceof ICompositeNode) {
            AbstractNode firstChild = NodeModelHelper.getFirstChild(node);
            if (firstChild != null) {
                return firstLeaf(firstChild);
            }
            return firstLeaf(nextSiblingOrAncestor(node));
        }

        return null;
    }

    /**
     * Same as firstLeaf, but it follows last children, and an empty composite makes the search
     * carry on backward.
     */
    public static @Nullable ILeafNode lastLeaf(@Nullable INode node) {
        if (node instanceof ILeafNode) {
            return (ILeafNode) node;
        }
        if (node instanceof ICompositeNode) {
            AbstractNode lastChild = NodeModelHelper.getLastChild(node);
            if (lastChild != null) {
                return lastLeaf(lastChild);
            }
            return lastLeaf(previousSiblingOrAncestor(node));
        }

        return null;
    }
}
