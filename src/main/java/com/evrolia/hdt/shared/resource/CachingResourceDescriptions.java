/*
 * Wraps an index of resource descriptions, passing whole-resource lookups straight to the delegate
 * and adding the superclass caches for exported-object queries. A by-type result is the delegate's
 * own answer, copied into an immutable list so the cache holds a fixed snapshot.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableList;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;

public class CachingResourceDescriptions extends CachingSelectable implements IResourceDescriptions {

	private final IResourceDescriptions delegate3;

	public CachingResourceDescriptions(IResourceDescriptions delegate) {
		super(delegate);
		this.delegate3 = delegate;
	}

	@Override
	public Iterable<IResourceDescription> getAllResourceDescriptions() {
		return delegate3.getAllResourceDescriptions();
	}

	@Override
	public IResourceDescription getResourceDescription(URI uri) {
		return delegate3.getResourceDescription(uri);
	}

	@Override
	protected ImmutableList<IEObjectDescription> createExportedObjectsByTypeCacheEntry(EClass eClass) {
		return ImmutableList.copyOf(delegate3.getExportedObjectsByType(eClass));
	}

}
