package com.evrolia.hdt.epl.resource.shared;

import com.google.common.collect.Sets;

import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * Lists the files of a project: those named explicitly and those that come with them.
 */
public interface FileListAdapter {

	Set<URI> getExplicitFiles();

	Set<URI> getImplicitFiles();

	/**
	 * @return the explicit and the implicit files
	 */
	default Set<URI> getFiles() {
		return Sets.union(getExplicitFiles(), getImplicitFiles());
	}
}
