/*
 * Resolves parent, first-child and last-child links through the inherited internal accessors,
 * mapping synthetic composite nodes onto a real composite node; any other node type yields null.
 */
package com.evrolia.hdt.shared.utils;

import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.impl.AbstractNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNode;
import org.eclipse.xtext.nodemodel.impl.InternalNodeModelUtils;
import org.eclipse.xtext.nodemodel.impl.SyntheticCompositeNode;

/**
 * Helper class giving access to Xtext's internal node model accessors,
 * also for synthetic composite nodes
 */
class NodeModelHelper extends InternalNodeModelUtils {

	private NodeModelHelper() {
		super();
	}

	static CompositeNode getParent(INode node) {
		if (node instanceof AbstractNode) {
			return basicGetParent((AbstractNode) node);
		} else if (node instanceof SyntheticCompositeNode) {
			// Climbs past non-composite ancestors; if no CompositeNode is found, p ends as null
			// and the cast returns null.
			INode p = node.getParent();
			while (p != null && !(p instanceof CompositeNode)) {
				p = p.getParent();
			}
			return (CompositeNode) p;
		}
		return null;
	}

	static AbstractNode getFirstChild(INode node) {
		if (node instanceof CompositeNode) {
			return basicGetFirstChild((CompositeNode) node);
		} else if (node instanceof SyntheticCompositeNode) {
			// Delegates to the parent, recursing while parents are synthetic and ending with null
			// once a parent is neither kind.
			return getFirstChild(node.getParent());
		}
		return null;
	}

	static AbstractNode getLastChild(INode node) {
		if (node instanceof CompositeNode) {
			return basicGetLastChild((CompositeNode) node);
		} else if (node instanceof SyntheticCompositeNode) {
			return getLastChild(node.getParent());
		}
		return null;
	}
}
