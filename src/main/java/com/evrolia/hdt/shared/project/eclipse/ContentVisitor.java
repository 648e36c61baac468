package com.evrolia.hdt.shared.project.eclipse;

/**
 * Visitor that will be accepting the direct children of a directory.
 * 
 */
interface ContentVisitor {

	/**
	 * Should be called for every file child of a directory
	 */
	boolean visitFile(String fileName);

	/**
	 * Should be called for every directory child of a directory
	 */
	boolean visitDirectory(String directoryName);

}
