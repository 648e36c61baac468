/*
 * Serves library lookups by URI through the parent resolver's lookup, remembering each result in a
 * per-instance map so repeated lookups skip the parent; lookups are serialized on the instance
 * lock.
 */
package com.evrolia.hdt.shared.librarymapping;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * Resolver that caches the library found for each looked-up URI.
 */
class CachingLibraryMapperResolver extends LibraryMapperResolver {
	
	private final Map<URI, Library> cache;

	public CachingLibraryMapperResolver(Map<URI, Library> mapping) {
		super(mapping);
		cache = new HashMap<>();
	}
	
	@Override
	public synchronized Library get(URI toFind) {
		// HashMap.computeIfAbsent stores nothing when the parent returns null, so a URI with no
		// library is looked up again on every call.
		return cache.computeIfAbsent(toFind, (ignore) -> super.get(toFind));
	}

}
