/*
 * Forwarding wrapper that makes a resource description look as if it depends on nothing, while its
 * exported objects still come from the delegate.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.reconciler.build.ForwardingResourceDescription;

import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IReferenceDescription;
import org.eclipse.xtext.resource.IResourceDescription;

class NoReferenceResourceDescription extends ForwardingResourceDescription {

	NoReferenceResourceDescription(IResourceDescription delegate) {
		super(delegate);
	}

	/*
	 * Reports no imported names and no references; everything else is forwarded to the delegate.
	 */

	@Override
	public ImmutableList<QualifiedName> getImportedNames() {
		// Immutable and empty, so callers that iterate it see no names and cannot add any.
		return ImmutableList.of();
	}

	@Override
	public ImmutableList<IReferenceDescription> getReferenceDescriptions() {
		return ImmutableList.of();
	}

}
