/*
 * Indexes the given resource descriptions by URI once, then serves lookups by URI, the listing of
 * all descriptions, and the exported-object queries of the compound-selectable base from that one
 * map.
 */
package com.evrolia.hdt.reconciler.index;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.ISelectable;
import org.eclipse.xtext.resource.impl.AbstractCompoundSelectable;

/**
 * A fixed set of resource descriptions, one per URI, that does not change once made.
 */
public final class ImmutableResourceDescriptionsData extends AbstractCompoundSelectable implements IResourceDescriptions {

	private final ImmutableMap<URI, IResourceDescription> descriptions;

	public ImmutableResourceDescriptionsData(Iterable<IResourceDescription> descriptions) {
		// Maps.uniqueIndex throws IllegalArgumentException when two descriptions share a URI and
		// NullPointerException on a null URI; iteration keeps the order the descriptions were
		// given in.
		this.descriptions = Maps.uniqueIndex(descriptions, IResourceDescription::getURI);
	}

	@Override
	public Iterable<IResourceDescription> getAllResourceDescriptions() {
		return descriptions.values();
	}

	@Override
	public IResourceDescription getResourceDescription(URI uri) {
		// Returns null for a URI that was not among the given descriptions.
		return descriptions.get(uri);
	}

	@Override
	protected Iterable<? extends ISelectable> getSelectables() {
		// The base class searches these descriptions when answering its exported-object queries.
		return descriptions.values();
	}
}
