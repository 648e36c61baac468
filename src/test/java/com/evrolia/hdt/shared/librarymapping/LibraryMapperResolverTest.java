/*
 * Checks how a LibraryMapperResolver maps a URI to a library: the mapping of the nearest enclosing
 * mapped file or folder wins, and locations under no key fall back to NONE_LIBRARY. It also checks
 * that a resolver installed as an adapter on a resource set answers for the resources in it, and
 * that installing another resolver replaces the first.
 */
package com.evrolia.hdt.shared.librarymapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.Test;

class LibraryMapperResolverTest {

	private static final URI PROJECT = URI.createPlatformResourceURI("proj", true);
	private static final Library LIB = Library.get("lib");
	private static final Library TOP = Library.get("top");

	/**
	 * The keys are nested: the project maps to no library, its lib folder to LIB, and the file
	 * lib/top.vhd to TOP, so the lookups below show the deepest match winning.
	 */
	private final Map<URI, Library> mappings = Map.of(PROJECT, Library.NONE_LIBRARY,
			PROJECT.appendSegment("lib"), LIB, PROJECT.appendSegments(new String[] { "lib", "top.vhd" }), TOP);

	@Test
	void aFileBelongsToTheClosestMappedFileOrFolder() {
		// Both constructors go through the same checks, so the extra true flag must not change any
		// of these results.
		for (LibraryMapperResolver resolver : new LibraryMapperResolver[] { new LibraryMapperResolver(mappings),
				new LibraryMapperResolver(mappings, true) }) {
			assertEquals(TOP, resolver.get(PROJECT.appendSegments(new String[] { "lib", "top.vhd" })));
			assertEquals(LIB, resolver.get(PROJECT.appendSegments(new String[] { "lib", "sub", "a.vhd" })));
			// A URI ending in an empty segment, a trailing slash under lib, still resolves to the
			// library of lib.
			assertEquals(LIB, resolver.get(PROJECT.appendSegments(new String[] { "lib", "" })));
			assertEquals(Library.NONE_LIBRARY, resolver.get(PROJECT.appendSegment("b.vhd")));
			// A file outside the project, under no key at all, also gives NONE_LIBRARY and not
			// null.
			assertEquals(Library.NONE_LIBRARY, resolver.get(URI.createFileURI("/elsewhere/c.vhd")));
		}
	}

	@Test
	void theResolverOfTheResourceSetGivesTheLibraryOfAResource() {
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource resource = new ResourceImpl(PROJECT.appendSegments(new String[] { "lib", "a.vhd" }));
		resourceSet.getResources().add(resource);
		// With no resolver on the resource set, getLibrary gives null, unlike get, which gives
		// NONE_LIBRARY.
		assertNull(LibraryMapperResolver.getLibrary(resource));

		AbstractAdapter.installOrReplace(resourceSet, new LibraryMapperResolver(Map.of(PROJECT, TOP)));
		// This replaces the resolver installed just before it; if the project-wide TOP mapping
		// were still in force, a.vhd would resolve to TOP instead of LIB.
		AbstractAdapter.installOrReplace(resourceSet, new LibraryMapperResolver(mappings));
		assertEquals(LIB, LibraryMapperResolver.getLibrary(resource));
	}
}
