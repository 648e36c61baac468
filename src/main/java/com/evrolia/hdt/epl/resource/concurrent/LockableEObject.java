package com.evrolia.hdt.epl.resource.concurrent;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Base class of the model objects that live in a lockable resource set: an EObject that can contain others.
 */
public class LockableEObject extends MinimalEObjectImpl.Container {

	protected LockableEObject() {
		super();
	}
}
