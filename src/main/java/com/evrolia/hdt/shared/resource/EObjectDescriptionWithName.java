/*
 * Lets a lookup present a description under a rewritten name, for example one whose first segment
 * was replaced by a library name, while the target object, its URI, class and user data stay those
 * of the wrapped description. The same name answers both getName and getQualifiedName.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;

/* 
 * Wraps another {@link IEObjectDescription} and replaces its name and
 * qualified name by a custom one; everything else is delegated.
 */
 public class EObjectDescriptionWithName implements IEObjectDescription {

	private final IEObjectDescription delegate;
	private final QualifiedName name;

	@Override
	public QualifiedName getName() {
		return name;
	}

	@Override
	public QualifiedName getQualifiedName() {
		return name;
	}

	/**
	 * Neither argument is checked; a null delegate fails only when a delegated getter is called.
	 */
	public EObjectDescriptionWithName(IEObjectDescription delegate, QualifiedName name) {
		this.delegate = delegate;
		this.name = name;
	}

	@Override
	public EClass getEClass() {
		return delegate.getEClass();
	}

	@Override
	public EObject getEObjectOrProxy() {
		return delegate.getEObjectOrProxy();
	}

	@Override
	public URI getEObjectURI() {
		return delegate.getEObjectURI();
	}

	@Override
	public String getUserData(String key) {
		return delegate.getUserData(key);
	}

	@Override
	public String[] getUserDataKeys() {
		return delegate.getUserDataKeys();
	}
	
}
