package com.evrolia.hdt.shared.librarymapping;

import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.shared.utils.EmfUriUtils;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;

/**
 * Reads the library mapping file at the root of a project.
 */
public class DefaultLibraryMapperStorageHelper implements LibraryMapperStorageHelper {

	public static final DefaultLibraryMapperStorageHelper INSTANCE = new DefaultLibraryMapperStorageHelper();

	protected DefaultLibraryMapperStorageHelper() {
	}

	/**
	 * Reads the mappings of the project's library mapping file. A project without one (or an external file) gets
	 * the {@link #externalOrEmptyMappings(ProjectConfig) external or empty mappings}; a file that cannot be read gives
	 * an error mapping if the mappings are essential, else the external or empty ones.
	 */
	@Override
	public Mappings read(ProjectConfig projectConfig, boolean essential) {
		URI projectUri = projectConfig.getPath();
		URIConverter converter = new ExtensibleURIConverterImpl();
		if (projectUri == null
				|| !converter.exists(LibraryMapperStorage.getLibraryMappingUri(projectUri), ImmutableMap.of())) {
			return externalOrEmptyMappings(projectConfig);
		}
		try {
			return LibraryMapperStorage.getMappings(projectUri, converter);
		} catch (IOException e) {
			if (essential) {
				return Mappings.createErrorMapping(e.toString());
			}
			return externalOrEmptyMappings(projectConfig);
		}
	}

	/**
	 * @return the placeholder mapping that stands for no mapping at all
	 */
	@Override
	public ImmutableMap<URI, Library> defaultEmptyMapping() {
		return ImmutableMap.of(EmfUriUtils.createDummyEvroliaUri(), Library.NONE_LIBRARY);
	}
}
