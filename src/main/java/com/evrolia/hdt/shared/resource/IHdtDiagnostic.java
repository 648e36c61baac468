/*
 * Diagnostic contract that adds a problem URI, an issue code and issue data; the static helper
 * maps a parse node to the EMF URI of its semantic element.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.diagnostics.Diagnostic;
import org.eclipse.xtext.nodemodel.INode;

public interface IHdtDiagnostic extends Diagnostic {
	public URI getUriToProblem();

	public String getCode();

	public String[] getData();

	public static URI getUriToNode(HdtResource resource, INode node) {
		// A diagnostic without a node has no problem URI.
		if (node == null) {
			return null;
		}
		EObject element = HdtNodeModelUtils.getSemanticElement(resource, node);
		if (element == null || element.eResource() == null) {
			// no semantic element that belongs to a resource
			return null;
		}
		return EcoreUtil.getURI(element);
	}
}
