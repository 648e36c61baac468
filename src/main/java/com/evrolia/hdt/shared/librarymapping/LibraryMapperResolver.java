package com.evrolia.hdt.shared.librarymapping;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Resolves the library of a file from the library mappings of its project: a file belongs to the library of the
 * closest mapped file or folder that contains it. Installed as an adapter on the resource set of the project.
 */
public class LibraryMapperResolver implements AbstractAdapter {

	private final Map<URI, Library> mappings;
	private final Map<URI, Library> cache;

	public LibraryMapperResolver(Map<URI, Library> mappings) {
		this(mappings, false);
	}

	/**
	 * @param caching
	 *            whether the library found for each looked-up URI is kept
	 */
	public LibraryMapperResolver(Map<URI, Library> mappings, boolean caching) {
		this.mappings = mappings;
		this.cache = caching ? new ConcurrentHashMap<>() : null;
	}

	/**
	 * Installs the resolver of the mappings on the resource set, in place of an earlier one.
	 */
	public static LibraryMapperResolver installOrReplace(ResourceSet resourceSet, Mappings mappings) {
		return AbstractAdapter.installOrReplace(resourceSet, mappings.toResolver());
	}

	/**
	 * @return the library of the resource as the resolver installed on its resource set gives it, or null if there is
	 *         no resolver
	 */
	public static Library getLibrary(Resource resource) {
		ResourceSet resourceSet = resource.getResourceSet();
		LibraryMapperResolver resolver = AbstractAdapter.findFirst(resourceSet, LibraryMapperResolver.class);
		return resolver == null ? null : resolver.get(resource.getURI());
	}

	/**
	 * @return the library of the closest mapped file or folder that contains the given one, or
	 *         {@link Library#NONE_LIBRARY} if none does
	 */
	public Library get(URI toFind) {
		if (cache == null) {
			return resolve(toFind);
		}
		return cache.computeIfAbsent(toFind, this::resolve);
	}

	private Library resolve(URI toFind) {
		URI uri = toFind.trimFragment().trimQuery();
		while (true) {
			if (uri.hasTrailingPathSeparator()) {
				uri = uri.trimSegments(1);
			}
			Library library = mappings.get(uri);
			if (library != null) {
				return library;
			}
			if (uri.segmentCount() == 0) {
				return Library.NONE_LIBRARY;
			}
			uri = uri.trimSegments(1);
		}
	}

	public Map<URI, Library> getMappings() {
		return mappings;
	}
}
