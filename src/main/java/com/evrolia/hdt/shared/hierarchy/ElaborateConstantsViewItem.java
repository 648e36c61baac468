/*
 * Groups constant rows under one labelled node of kind CONSTANTS. Its children are fixed at
 * construction and returned for every query context.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;

import java.util.List;

public class ElaborateConstantsViewItem extends ViewItem {
	/**
	 * Stored as given, without a copy, so changes to the passed list show through getChildren.
	 */
	public final List<ViewItem> children;

	ElaborateConstantsViewItem(String text, List<ViewItem> children) {
		super(StructuredLabel.plain(text), NodeKind.CONSTANTS);
		this.children = children;
	}

	@Override
	public List<ViewItem> getChildren(HierarchyQueryContext context) {
		return children;
	}
}
