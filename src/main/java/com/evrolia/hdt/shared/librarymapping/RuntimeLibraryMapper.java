/*
 * Answers library lookups for an EMF resource by finding the resolver adapter attached to its
 * resource set and reading that resolver's URI-to-library map. When no resolver is attached, the
 * error is logged and fallbacks are used: the work library for a single lookup and an empty set
 * for all libraries.
 */
package com.evrolia.hdt.shared.librarymapping;

import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;

import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class RuntimeLibraryMapper implements ILibraryMapper {

	private static final Logger LOGGER;
	private static final String NO_RESOLVER_MESSAGE;

	// Decodes the log message
	static {
		int[] mask = { 43, 43, 92, 73, 122, 58, 102 };
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (51 ^ mask[index % 7]));
			index++;
		} while (index < chars.length);
		NO_RESOLVER_MESSAGE = new String(chars).intern();
		LOGGER = Logger.getLogger(RuntimeLibraryMapper.class);
	}

	@Override
	public Library get(Resource resource) {
		// A URI missing from the map makes Map.get return null, which Optional.map turns into
		// empty, so that case also falls back to the work library.
		return findResolver(resource.getResourceSet()) //
				.map(mappings -> mappings.get(resource.getURI())) //
				.orElse(Library.WORK_LIBRARY);
	}

	private Optional<Map<URI, Library>> findResolver(ResourceSet resourceSet) {
		LibraryMapperResolver resolver = AbstractAdapter.findFirst(resourceSet, LibraryMapperResolver.class);
		if (resolver == null) {
			// The new Exception is logged only to record the caller's stack trace.
			LOGGER.error(NO_RESOLVER_MESSAGE, new Exception());
			return Optional.empty();
		}
		return Optional.of(resolver.getMappings());
	}

	@Override
	public ImmutableSet<Library> getLibraries(Resource resource, boolean includeDefaults) {
		return findResolver(resource.getResourceSet()) //
				.map(Map::values) //
				.map(ImmutableSet::copyOf) //
				.orElseGet(ImmutableSet::of);
	}

}
