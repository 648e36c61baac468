/*
 * Leaf row for one constant, showing its name and value and carrying the declaring element's URI.
 * It is always of kind CONSTANTS.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;

import org.eclipse.emf.common.util.URI;

public class ElaborationConstantViewItem extends ViewItem {


	ElaborationConstantViewItem(StructuredLabel label, URI uri) {
		super(label, NodeKind.CONSTANTS, uri);
	}

}
