/*
 * Implements both library-mapper interfaces with no state. Mapping requests are refused, lookups
 * give Library.NONE_LIBRARY and library queries give an empty set, all through the one shared
 * NULL_LIBRARY_MAPPER instance.
 */
package com.evrolia.hdt.shared.librarymapping;

import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

@NonNullByDefault
public class NullLibraryMapper implements ILibraryMapper, ILibraryMapperManipulator {

	/**
	 * The only instance; the private constructor keeps any other from being made.
	 */
	public static final ILibraryMapper NULL_LIBRARY_MAPPER = new NullLibraryMapper();

	private NullLibraryMapper() {
		// singleton
	}

	/**
	 * Always returns false, so callers see that no mapping was recorded.
	 */
	@Override
	public boolean map(URI key, Library value) {
		return false;
	}
	
	@Override
	public boolean map(Map<URI, Library> map) {
		return false;
	}

	@Override
	public Library get(Resource sourceFile) {
		return Library.NONE_LIBRARY;
	}

	public ImmutableSet<Library> getLibraries(URI sourceFile) {
		return ImmutableSet.of();
	}

	@Override
	public ImmutableSet<Library> getLibraries(Resource sourceFile, boolean addDefaultLibrary) {
		return ImmutableSet.of();
	}
}
