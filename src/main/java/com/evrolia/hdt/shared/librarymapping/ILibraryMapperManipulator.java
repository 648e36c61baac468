package com.evrolia.hdt.shared.librarymapping;

import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * A library mapper whose mappings can be changed.
 */
public interface ILibraryMapperManipulator {

	/**
	 * Maps the file or folder to the library.
	 *
	 * @return whether the mappings changed
	 */
	boolean map(URI key, Library value);

	/**
	 * Adds all the mappings of the map.
	 *
	 * @return whether the mappings changed
	 */
	boolean map(Map<URI, Library> map);
}
