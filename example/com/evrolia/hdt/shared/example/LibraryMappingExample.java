package com.evrolia.hdt.shared.example;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.SharedIdeModule;
import com.evrolia.hdt.shared.librarymapping.ILibraryMapper;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperResolver;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xtext.XtextRuntimeModule;
import org.eclipse.xtext.XtextStandaloneSetup;
import org.eclipse.xtext.util.Modules2;

/**
 * Does the host's part: creates the injector from {@link SharedIdeModule} as a language module does (here Xtext's own
 * grammar language stands for the VHDL and Verilog modules, which are not in this tree), installs a library mapping on
 * a resource set and asks the bound {@link ILibraryMapper} for the libraries of two files.
 */
public final class LibraryMappingExample {

	private LibraryMappingExample() {
	}

	public static void main(String[] args) {
		XtextStandaloneSetup.doSetup();
		Injector injector = Guice.createInjector(Modules2.mixin(new XtextRuntimeModule(), new SharedIdeModule()));
		ILibraryMapper libraryMapper = injector.getInstance(ILibraryMapper.class);

		URI mappedFile = URI.createPlatformResourceURI("/demo/src/alu.vhd", true);
		URI unmappedFile = URI.createPlatformResourceURI("/demo/src/tb_alu.vhd", true);
		ResourceSet resourceSet = new ResourceSetImpl();
		AbstractAdapter.installOrReplace(resourceSet,
				new LibraryMapperResolver(Map.of(mappedFile, Library.get("alu_lib"))));
		Resource mapped = addResource(resourceSet, mappedFile);
		Resource unmapped = addResource(resourceSet, unmappedFile);

		System.out.println("mapper: " + libraryMapper.getClass().getSimpleName());
		System.out.println(mappedFile + " -> " + libraryMapper.get(mapped));
		System.out.println(unmappedFile + " -> " + libraryMapper.get(unmapped));
		System.out.println("libraries: " + libraryMapper.getLibraries(mapped, true));
	}

	private static Resource addResource(ResourceSet resourceSet, URI uri) {
		Resource resource = new ResourceImpl(uri);
		resourceSet.getResources().add(resource);
		return resource;
	}
}
