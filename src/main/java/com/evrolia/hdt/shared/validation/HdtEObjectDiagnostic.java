/*
 * Maps a validation diagnostic's subject and feature to the node-model node that marks the issue
 * in the text, looking nodes up through HdtNodeModelUtils. The lookup falls back in steps: the
 * feature's node at the given position, then the whole object's node, then the containing object's
 * node. Each step is tried until one is found or no object is left.
 */
package com.evrolia.hdt.shared.validation;

import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.validation.EObjectDiagnosticImpl;

/**
 * Descendant of EObjectDiagnosticImpl that makes use of the HdtNodeModelUtils
 * instead of the default NodeModelUtils.
 */
public abstract class HdtEObjectDiagnostic extends EObjectDiagnosticImpl {

	protected HdtEObjectDiagnostic(Severity severity, String msg, String issueCode, EObject subject,
			EStructuralFeature feature, int index, String[] issueData) {
		super(severity, msg, issueCode, subject, feature, index, issueData);
	}

	/**
	 * This is the same method as {@link EObjectDiagnosticImpl#doGetNode} but
	 * with the NodeModelUtils replaced by HdtNodeModelUtils.
	 */
	@Override
	protected INode doGetNode(EObject source, EStructuralFeature feature, int position) {
		// Ends the climb up the containment tree; a root object with no node gives null.
		if (source == null)
			return null;
		if (feature == null) {
			ICompositeNode actualNode = HdtNodeModelUtils.findActualNodeFor(source);
			if (actualNode != null) {
				return actualNode;
			} else {
				// The containment feature makes the parent look up the slot holding this object.
				return doGetNode(source.eContainer(), source.eContainmentFeature(), -1);
			}
		}
		List<INode> nodes = HdtNodeModelUtils.findNodesForFeature(source, feature);
		if (nodes.isEmpty()) {
			return doGetNode(source, null, -1);
		} else {
			// A position of -1 means no index was given, so the first node of the feature is used.
			if (position == -1)
				position = 0;
			// A position beyond the list, such as 2 when the feature has two nodes, falls back to
			// the whole object's node.
			if (nodes.size() > position) {
				return nodes.get(position);
			} else {
				return doGetNode(source, null, -1);
			}
		}
	}
}
