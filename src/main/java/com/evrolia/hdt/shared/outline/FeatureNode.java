/*
 * Outline node that also records the structural feature whose values it groups;
 * RuntimeOutlineTreeProvider reads that feature from the model to build this node's children.
 */
package com.evrolia.hdt.shared.outline;

import com.evrolia.hdt.shared.labeling.StructuredLabel;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.util.ITextRegion;

public final class FeatureNode extends TreeNode {

	public FeatureNode(AbstractTreeNode parentNode, StructuredLabel label, ITextRegion fullRegion,
			ITextRegion significantRegion, boolean leaf, URI uri, EStructuralFeature feature) {
		super(parentNode, label, fullRegion, significantRegion, leaf, uri);
		this.feature = feature;
	}

	private final EStructuralFeature feature;

	public EStructuralFeature feature() {
		return feature;
	}
}
