/*
 * Builds a Guice injector that mixes the shared module into Xtext's grammar-language runtime
 * module. It then checks that the ILibraryMapper this binding provides finds libraries through a
 * LibraryMapperResolver attached to a resource set. The set holds two resources: one whose URI is
 * in the resolver's map and one whose URI is not.
 */
package com.evrolia.hdt.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.librarymapping.ILibraryMapper;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperResolver;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Guice;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xtext.XtextRuntimeModule;
import org.eclipse.xtext.XtextStandaloneSetup;
import org.eclipse.xtext.util.Modules2;
import org.junit.jupiter.api.Test;

class SharedIdeModuleTest {

	/** A language module (here Xtext's grammar language) mixes in the shared module. */
	@Test
	void theBoundLibraryMapperReadsTheMappingsOfTheResourceSet() {
		// doSetup registers the grammar language with EMF before the injector is built.
		XtextStandaloneSetup.doSetup();
		ILibraryMapper mapper = Guice
				.createInjector(Modules2.mixin(new XtextRuntimeModule(), new SharedIdeModule())).getInstance(ILibraryMapper.class);
		URI mappedFile = URI.createPlatformResourceURI("proj/lib/a.vhd", true);
		Library lib = Library.get("lib");
		ResourceSet resourceSet = new ResourceSetImpl();
		// The resolver is attached to the resource set rather than to either resource, so the
		// mapper can only find it through the set that contains each resource.
		AbstractAdapter.installOrReplace(resourceSet, new LibraryMapperResolver(Map.of(mappedFile, lib)));
		Resource mapped = new ResourceImpl(mappedFile);
		Resource unmapped = new ResourceImpl(URI.createPlatformResourceURI("proj/b.vhd", true));
		resourceSet.getResources().add(mapped);
		resourceSet.getResources().add(unmapped);

		assertEquals(lib, mapper.get(mapped));
		// A resource missing from the resolver's map is expected to fall back to the work library.
		assertEquals(Library.WORK_LIBRARY, mapper.get(unmapped));
		// With the flag set, the libraries visible from the mapped file are expected to be exactly
		// work, ieee and std, so the file's own library lib is not among them.
		assertEquals(ImmutableSet.of(Library.WORK_LIBRARY, Library.IEEE_LIBRARY, Library.STD_LIBRARY),
				mapper.getLibraries(mapped, true));
	}
}
