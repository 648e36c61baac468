package com.evrolia.hdt.reconciler.build;

import com.evrolia.hdt.reconciler.document.DocumentContent;
import com.google.common.collect.ImmutableSet;

import org.eclipse.emf.common.util.URI;

/**
 * Stand-in for the reconciler's incremental build (the reconciler's build engine is not part of this tree): the
 * types that the project's build and its extensions are handed, with the members they call.
 */
public interface IncrementalBuild {

	/**
	 * What a build is asked to do.
	 */
	interface Request {

		/**
		 * @return the resources deleted since the last build
		 */
		ImmutableSet<URI> deletedResources();

		/**
		 * @return the content of the resource's open editor document, or null when none is open
		 */
		DocumentContent document(URI uri);
	}

	/**
	 * The threads that a build runs its work on.
	 */
	interface Workers {
	}

	/**
	 * Writes the resource descriptions of a build into the index.
	 */
	interface Indexer {
	}

	/**
	 * Creates the builds of a language; the language modules bind it.
	 */
	interface Factory {
	}
}
