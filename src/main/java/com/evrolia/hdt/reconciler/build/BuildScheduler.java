/*
 * Numbers each submitted change so that workspace snapshots can be compared. doSubmit gives every
 * changed URI a fresh number from a shared counter and drops the deleted URIs.
 * newWorkspaceSnapshot copies the current map from URI to number, and changesSince on a later
 * snapshot compares it with an earlier one. The two synchronized methods guard the map and the
 * counter.
 */
package com.evrolia.hdt.reconciler.build;

import com.evrolia.hdt.reconciler.build.bindings.BuildResourceSetClusterProvider;
import com.evrolia.hdt.reconciler.validation.ValidationResultPublisher;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.WorkspaceSnapshot;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * Stand-in for the reconciler's build scheduler (the reconciler's build engine is not part of this tree): it counts
 * the submitted changes per resource, so that a snapshot of the workspace tells what changed since an earlier one,
 * and runs no build.
 */
public class BuildScheduler {

	private final IResourceServiceProvider.Registry serviceProviderRegistry;
	private final HeadlessIndexAccess indexAccess;
	/**
	 * Maps each URI to the number of its latest submitted change; a URI that is absent was deleted
	 * or never submitted.
	 */
	private final Map<URI, Integer> versions = new HashMap<>();
	private int counter;

	protected BuildScheduler(BuildThreads buildThreads, WorkspaceBuildInfos buildInfos,
			BuildResourceSetClusterProvider resourceSetClusterProvider, IncrementalBuild.Factory buildFactory,
			IResourceServiceProvider.Registry serviceProviderRegistry, ValidationResultPublisher validationResultPublisher,
			HeadlessIndexAccess indexAccess) {
		this.serviceProviderRegistry = serviceProviderRegistry;
		this.indexAccess = indexAccess;
	}

	protected synchronized void doSubmit(Collection<URI> changedUris, Collection<URI> deletedUris) {
		// A URI submitted again gets a new, higher number. A URI found in both collections ends up
		// removed, because the deletions run second.
		changedUris.forEach(uri -> versions.put(uri, ++counter));
		deletedUris.forEach(versions::remove);
	}

	protected HeadlessIndexAccess indexAccess() {
		return indexAccess;
	}

	protected synchronized WorkspaceSnapshot newWorkspaceSnapshot() {
		return new VersionSnapshot(ImmutableMap.copyOf(versions));
	}

	protected IResourceServiceProvider resourceServiceProvider(URI uri) {
		return serviceProviderRegistry.getResourceServiceProvider(uri);
	}

	private static final class VersionSnapshot implements WorkspaceSnapshot {

		private final ImmutableMap<URI, Integer> versions;

		VersionSnapshot(ImmutableMap<URI, Integer> versions) {
			this.versions = versions;
		}

		@Override
		public Changes changesSince(WorkspaceSnapshot snapshot) {
			// The argument must be a snapshot of this class, or the cast throws.
			Map<URI, Integer> earlier = ((VersionSnapshot) snapshot).versions;
			List<URI> changed = new ArrayList<>();
			versions.forEach((uri, version) -> {
				// Example: earlier {a=1, b=2, d=3} and now {a=4, b=2, c=5} give a and c as changed
				// and d as deleted; b is neither.
				if (!version.equals(earlier.get(uri))) {
					changed.add(uri);
				}
			});
			List<URI> deleted = new ArrayList<>(earlier.keySet());
			deleted.removeAll(versions.keySet());
			return Changes.create(changed, deleted);
		}
	}
}
