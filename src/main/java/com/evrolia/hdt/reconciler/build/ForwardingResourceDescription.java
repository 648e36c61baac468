/*
 * Passes every query about a resource description unchanged to the description given at
 * construction, so a subclass overrides only the answers it alters.
 */
package com.evrolia.hdt.reconciler.build;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IReferenceDescription;
import org.eclipse.xtext.resource.IResourceDescription;

/**
 * A resource description that hands every call to another one; subclasses override what they change.
 */
public abstract class ForwardingResourceDescription implements IResourceDescription {

	/**
	 * Every method calls this delegate, so it must not be null.
	 */
	private final IResourceDescription delegate;

	protected ForwardingResourceDescription(IResourceDescription delegate) {
		this.delegate = delegate;
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjects() {
		return delegate.getExportedObjects();
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjects(EClass type, QualifiedName name, boolean ignoreCase) {
		return delegate.getExportedObjects(type, name, ignoreCase);
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjectsByType(EClass type) {
		return delegate.getExportedObjectsByType(type);
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjectsByObject(EObject object) {
		return delegate.getExportedObjectsByObject(object);
	}

	@Override
	public boolean isEmpty() {
		// The answer comes from the delegate and is not worked out from getExportedObjects. A
		// subclass that changes the exported objects keeps the delegate's answer here unless it
		// overrides this method too.
		return delegate.isEmpty();
	}

	@Override
	public Iterable<QualifiedName> getImportedNames() {
		return delegate.getImportedNames();
	}

	@Override
	public Iterable<IReferenceDescription> getReferenceDescriptions() {
		return delegate.getReferenceDescriptions();
	}

	@Override
	public URI getURI() {
		// Returns the delegate's URI, so the wrapper stands for the same resource.
		return delegate.getURI();
	}
}
