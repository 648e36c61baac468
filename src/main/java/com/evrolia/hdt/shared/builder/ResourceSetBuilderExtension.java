package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.ImplementedBy;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.resource.HdlVersion;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.resource.FileExtensionProvider;

@ImplementedBy(DefaultResourceSetBuilderExtension.class)
public interface ResourceSetBuilderExtension {

	FileExtensionProvider getFileExtensionProvider();

	default void addSystemLibraries(HdtProjectBuilder builder) {
	}

	/**
	 * Allows to adapt the given resourceSet with additional information if needed.
	 */
	default void process(
			ResourceSet resourceSet,
			ImmutableSet<URI> uris,
			ImmutableMap<URI, Charset> encodings,
			ImmutableMap<URI, Library> libraries,
			ImmutableMap<URI, HdlVersion> versions) {
	}

	/**
	 * Whether this extension is responsible for loading the resource with specified URI.
	 *
	 * Default implementation checks whether the fileExtensionProvider can handle it.
	 */
	default boolean canLoad(URI uri) {
		return getFileExtensionProvider().isValid(uri.fileExtension());
	}

	/**
	 * Allows to create built in libraries. By default an empty map is returned.
	 */
	default Map<Library, List<URI>> getSystemLibrary() {
		return Collections.emptyMap();
	}

}
