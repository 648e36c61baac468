/*
 * Xtext syntax diagnostic that also reports where the problem lives, as the URI of the node's
 * semantic element within the owning HdtResource.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.XtextSyntaxDiagnostic;

public class HdtSyntaxDiagnostic extends XtextSyntaxDiagnostic implements IHdtDiagnostic {

	private final HdtResource resource;

	public HdtSyntaxDiagnostic(HdtResource resource, INode node) {
		super(node);
		this.resource = resource;
	}

	@Override
	public URI getUriToProblem() {
		return IHdtDiagnostic.getUriToNode(resource, getNode());
	}
}
