/*
 * Non-root outline node that also keeps a reference to its parent, set once at construction, so a
 * node can be followed back toward the root.
 */
package com.evrolia.hdt.shared.outline;

import com.evrolia.hdt.shared.labeling.StructuredLabel;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.util.ITextRegion;

public class TreeNode extends AbstractTreeNode {

	public TreeNode(AbstractTreeNode parentNode, StructuredLabel structuredLabel, ITextRegion fullTextRegion,
			ITextRegion significantTextRegion, boolean leaf, URI uri) {
		super(structuredLabel, fullTextRegion, significantTextRegion, leaf, uri);
		this.parentNode = parentNode;
	}

	private final AbstractTreeNode parentNode;

	public AbstractTreeNode parent() {
		return parentNode;
	}
}
