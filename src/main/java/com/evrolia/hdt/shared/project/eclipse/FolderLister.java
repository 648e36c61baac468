package com.evrolia.hdt.shared.project.eclipse;

import org.eclipse.emf.common.util.URI;

/**
 * Interface to list files in a directory. Depending on the underlying resource,
 * we use a different way.
 * 
 * 
 */
interface FolderLister {

	/**
	 * Visit all children of a directory. All file and folder children should be
	 * visited.
	 * 
	 * @return true if we should terminate the search
	 */
	boolean list(URI uri, ContentVisitor visitor);

}
