/*
 * Wraps an elaborated Leaf node as a view row. The row takes its URI from the leaf's statement and
 * keeps the leaf available through getLeaf.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.hierarchy.tree.nodes.Leaf;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;

public class ElaborationLeafViewItem extends ViewItem {

	private final Leaf leaf;

	ElaborationLeafViewItem(StructuredLabel label, NodeKind kind, Leaf leaf) {
		// A null leaf fails here, before the field is assigned.
		super(label, kind, leaf.getStatementUri());

		this.leaf = leaf;
	}

	/**
	 * 
	 * @return the leaf
	 */
	public Leaf getLeaf() {
		return leaf;
	}

}
