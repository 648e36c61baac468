/*
 * Ranged variant of the syntax diagnostic: the superclass keeps the explicit offset, length and
 * issue data, and the problem URI is resolved from the node's semantic element in the owning
 * HdtResource.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.XtextSyntaxDiagnosticWithRange;

public class HdtSyntaxDiagnosticWithRange extends XtextSyntaxDiagnosticWithRange implements IHdtDiagnostic {

	private final HdtResource resource;

	public HdtSyntaxDiagnosticWithRange(HdtResource resource, INode node, int offset, int length,
			String[] issueData) {
		super(node, offset, length, issueData);
		this.resource = resource;
	}

	@Override
	public URI getUriToProblem() {
		return IHdtDiagnostic.getUriToNode(resource, getNode());
	}
}
