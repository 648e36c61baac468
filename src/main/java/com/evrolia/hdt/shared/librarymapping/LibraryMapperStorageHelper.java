/*
 * Strategy behind LibraryMapperStorage's static read and defaultEmptyMapping. Its default method
 * supplies fallback mappings: a config for a single external file maps that file to WORK_LIBRARY,
 * and any other config gets the implementation's default empty mapping, both with no issues.
 */
package com.evrolia.hdt.shared.librarymapping;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.shared.workspace.ExternalFileProjectConfig;

import org.eclipse.emf.common.util.URI;

public interface LibraryMapperStorageHelper {

	/**
	 * @see LibraryMapperStorage#read(ProjectConfig, boolean)
	 */
	Mappings read(ProjectConfig projectConfig, boolean essential);

	public ImmutableMap<URI, Library> defaultEmptyMapping();

	public default Mappings externalOrEmptyMappings(ProjectConfig config) {
		if (config instanceof ExternalFileProjectConfig) {
			URI externalFile = ((ExternalFileProjectConfig) config).getExternalFile();
			return new Mappings(ImmutableMap.of(externalFile, Library.WORK_LIBRARY),
					ImmutableList.of());
		}
		return new Mappings(defaultEmptyMapping(), ImmutableList.of());
	}

}
