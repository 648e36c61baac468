/*
 * Extends the reconciler's build scheduler in two ways. Each submission of changed and deleted
 * URIs is passed on to every HdtBuildSchedulerExtension found through Language.allServices.
 * Workspace snapshots hide any resource that no registered language can handle. doSubmit hands
 * over the raw batch first and then one extra batch per extension, and canBuild is the filter
 * given to FilteredWorkspaceSnapshot.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.evrolia.hdt.reconciler.build.BuildScheduler;
import com.evrolia.hdt.reconciler.build.BuildThreads;
import com.evrolia.hdt.reconciler.build.HeadlessIndexAccess;
import com.evrolia.hdt.reconciler.build.IncrementalBuild;
import com.evrolia.hdt.reconciler.build.WorkspaceBuildInfos;
import com.evrolia.hdt.reconciler.build.bindings.BuildResourceSetClusterProvider;
import com.evrolia.hdt.reconciler.validation.ValidationResultPublisher;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.WorkspaceSnapshot;
import com.evrolia.hdt.shared.resource.Language;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceServiceProvider;

public class HdtBuildScheduler extends BuildScheduler {

	private final ImmutableList<HdtBuildSchedulerExtension> extensions;

	@Inject
	public HdtBuildScheduler(BuildThreads buildThreads, WorkspaceBuildInfos buildInfos, BuildResourceSetClusterProvider resourceSetClusterProvider,
			IncrementalBuild.Factory buildFactory, IResourceServiceProvider.Registry serviceProviderRegistry, ValidationResultPublisher validationResultPublisher,
			HeadlessIndexAccess headlessIndexAccess) {
		super(buildThreads, buildInfos, resourceSetClusterProvider, buildFactory, serviceProviderRegistry, validationResultPublisher, headlessIndexAccess);
		// The extensions are resolved once, at construction, so the list stays fixed for the life
		// of this scheduler.
		this.extensions = Language.allServices(HdtBuildSchedulerExtension.class);
	}

	@Override
	protected void doSubmit(Collection<URI> changedUris, Collection<URI> deletedUris) {
		// The incoming batch is submitted before any extension runs. Every extension then receives
		// the same input URIs, not the output of an earlier extension, so with two extensions
		// super.doSubmit is called three times.
		super.doSubmit(changedUris, deletedUris);
		extensions.forEach(
				extension -> {
					Changes changes = extension.recordChanges(changedUris, deletedUris);
					// Each extension's Changes are submitted as their own batch, with the changed
					// and deleted sets turned into lists.
					super.doSubmit(changes.changed().asList(), changes.deleted().asList());
				});
	}

	@Override
	protected HeadlessIndexAccess indexAccess() {
		// Narrows the return type for subclasses; the cast holds as long as super returns the
		// HeadlessIndexAccess passed to the constructor.
		return (HeadlessIndexAccess) super.indexAccess();
	}

	@Override
	protected WorkspaceSnapshot newWorkspaceSnapshot() {
		return new FilteredWorkspaceSnapshot(super.newWorkspaceSnapshot(), this::canBuild);
	}

	/**
	 * Returns false when no resource service provider is registered for the URI; otherwise the
	 * answer comes from that provider's canHandle.
	 */
	boolean canBuild(URI resourceUri) {
		IResourceServiceProvider languageProvider = resourceServiceProvider(resourceUri);
		if (languageProvider == null) {
			return false;
		}
		return languageProvider.canHandle(resourceUri);
	}
}
