/*
 * Lets buildNode work out the regions and the leaf flag once, leaving only the choice of node
 * class to a lambda.
 */
package com.evrolia.hdt.shared.outline;

import com.evrolia.hdt.shared.labeling.StructuredLabel;

import org.eclipse.xtext.util.ITextRegion;

interface NodeFactory<N extends AbstractTreeNode> {
	N create(StructuredLabel structuredLabel, ITextRegion fullRegion, ITextRegion significantRegion, boolean leaf);
}
