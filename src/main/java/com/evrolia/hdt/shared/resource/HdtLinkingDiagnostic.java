/*
 * A linking diagnostic that keeps its HdtResource, so it can compute the URI of its problem from
 * that resource and its node through IHdtDiagnostic.getUriToNode.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.linking.impl.XtextLinkingDiagnostic;
import org.eclipse.xtext.nodemodel.INode;

public class HdtLinkingDiagnostic extends XtextLinkingDiagnostic implements IHdtDiagnostic {
	private final HdtResource resource;

	public HdtLinkingDiagnostic(HdtResource resource, INode node, String message, String issueCode, String[] issueData) {
		super(node, message, issueCode, issueData);
		this.resource = resource;
	}

	protected HdtResource getResource() {
		return this.resource;
	}

	@Override
	public URI getUriToProblem() {
		return IHdtDiagnostic.getUriToNode(resource, this.getNode());
	}

}
