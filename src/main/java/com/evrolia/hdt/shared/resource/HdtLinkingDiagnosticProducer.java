/*
 * HdtLazyLinker creates one producer per linking run, tied to one resource. createDiagnostic wraps
 * the node last given to setNode, together with the message text, issue code and issue data, in an
 * HdtLinkingDiagnostic.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.xtext.diagnostics.DiagnosticMessage;
import org.eclipse.xtext.diagnostics.IDiagnosticConsumer;
import org.eclipse.xtext.linking.impl.LinkingDiagnosticProducer;

/**
 * <p>Creates {@link HdtLinkingDiagnostic linking diagnostics} for an {@link HdtResource}</p>
 */
public class HdtLinkingDiagnosticProducer extends LinkingDiagnosticProducer {

	private final HdtResource resource;

	public HdtLinkingDiagnosticProducer(IDiagnosticConsumer consumer, HdtResource resource) {
		super(consumer);
		this.resource=resource;
	}
	
	@Override
	protected HdtLinkingDiagnostic createDiagnostic(DiagnosticMessage message) {
		return new HdtLinkingDiagnostic(resource,getNode(), message.getMessage(), message.getIssueCode(),
				message.getIssueData());
	}

}
