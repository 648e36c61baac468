/*
 * Collects the names of a folder's child files and child folders in two sets, each created on
 * first add, so an instance with no children allocates nothing.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.util.HashSet;
import java.util.Set;

class ChildNameSets {

	static final ChildNameSets EMPTY = new ChildNameSets();

	private Set<String> files = null;
	private Set<String> folders = null;

	public ChildNameSets() {
		// Empty.
	}

	public void addFile(String name) {
		if (files == null) {
			// A HashSet collapses duplicate names, so adding the same name twice leaves one entry.
			files = new HashSet<>(4);
		}
		files.add(name);
	}

	public void addFolder(String name) {
		if (folders == null) {
			folders = new HashSet<>(4);
		}
		folders.add(name);
	}

	public Set<String> getFiles() {
		// Returns an immutable empty set until the first addFile call, and after that the live set
		// itself, which later adds keep changing.
		return files == null ? Set.of() : files;
	}

	public Set<String> getFolders() {
		return folders == null ? Set.of() : folders;
	}
}
