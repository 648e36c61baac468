package com.evrolia.hdt.shared.librarymapping;

import com.evrolia.hdt.readonlyfilesystem.ReadOnlyFSURIHandler;

import org.eclipse.emf.common.util.URI;

/**
 * Tells the mappings of the libraries that all projects share, which lie in the read-only file system, from the
 * project's own.
 */
public final class CommonLibrariesHelper {

	private CommonLibrariesHelper() {
	}

	/**
	 * @return whether the mapped location lies in the read-only file system of the shared libraries
	 */
	public static boolean isInCommonLibraries(URI location) {
		return ReadOnlyFSURIHandler.getInstance().canHandle(location);
	}
}
