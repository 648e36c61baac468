/*
 * Top outline node with no parent; it adds nothing to AbstractTreeNode beyond marking the root
 * type that createStump returns.
 */
package com.evrolia.hdt.shared.outline;

import com.evrolia.hdt.shared.labeling.StructuredLabel;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.util.ITextRegion;

public final class RootNode extends AbstractTreeNode {

	public RootNode(StructuredLabel structuredLabel, ITextRegion fullTextRegion, ITextRegion significantTextRegion, boolean leaf,
			URI uri) {
		super(structuredLabel, fullTextRegion,  significantTextRegion, leaf, uri);
	}

}
