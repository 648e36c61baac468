package com.evrolia.hdt.reconciler.build;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Stand-in for the reconciler's record of a resource that a build loaded (the reconciler's build engine is not part
 * of this tree).
 */
public final class ResourceLoadInfo {

	/**
	 * How the build got the resource.
	 */
	public enum Kind {
		/** Loaded by the build: it must be linked. */
		Loaded(true),
		/** Already loaded before the build. */
		Unchanged(false);

		private final boolean mustLink;

		Kind(boolean mustLink) {
			this.mustLink = mustLink;
		}

		public boolean mustLink() {
			return mustLink;
		}
	}

	private final Resource resource;
	private final Kind kind;

	public ResourceLoadInfo(Resource resource, Kind kind) {
		this.resource = resource;
		this.kind = kind;
	}

	public Resource resource() {
		return resource;
	}

	public URI uri() {
		return resource.getURI();
	}

	public Kind kind() {
		return kind;
	}
}
