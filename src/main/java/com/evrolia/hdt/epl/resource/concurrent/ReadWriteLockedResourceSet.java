package com.evrolia.hdt.epl.resource.concurrent;

import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.XtextResourceSet;

/**
 * A resource set that several threads may use at once, e.g. resources that load in parallel and resolve references
 * into each other. Looking up a resource can create, load and cache it, so lookups and creations take one lock
 * (reentrant, as loading a resource may look up others).
 */
public class ReadWriteLockedResourceSet extends XtextResourceSet {

	private final ReentrantLock lock = new ReentrantLock();

	@Override
	public Resource getResource(URI uri, boolean loadOnDemand) {
		lock.lock();
		try {
			return super.getResource(uri, loadOnDemand);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Resource createResource(URI uri, String contentType) {
		lock.lock();
		try {
			return super.createResource(uri, contentType);
		} finally {
			lock.unlock();
		}
	}
}
