/*
 * Gives the steps that a language's build overrides their simplest behaviour. Loading sorts the
 * resources with loadOrderComparator, then loads each one in turn on the calling thread through
 * loadOrReparseResource, passing on the open editor content from the request. The descriptions to
 * persist are computed after the lazy cross-references are resolved, and are copied into
 * serializable form. indexingPhase indexes nothing, and additionalChanges adds no changes.
 */
package com.evrolia.hdt.reconciler.build;

import com.evrolia.hdt.reconciler.document.DocumentContent;
import com.evrolia.hdt.reconciler.resource.ResourceSetCluster;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.ProjectLookup;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import io.perfmark.Link;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.resource.CompilerPhases;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.persistence.SerializableResourceDescription;
import org.eclipse.xtext.util.CancelIndicator;

/**
 * Stand-in for the reconciler's standard incremental build (the reconciler's build engine is not part of this
 * tree): the steps that a language's build overrides, each doing its plainest work. It loads the resources one after
 * the other, indexes nothing by itself and adds no changes.
 */
public abstract class StandardIncrementalBuild implements IncrementalBuild {

	/**
	 * Supplies the editor documents that loading passes on.
	 */
	protected final IncrementalBuild.Request request;
	protected final ProjectLookup projectLookup;
	/**
	 * Lets the resolution of lazy cross-references be cancelled.
	 */
	protected final CancelIndicator cancelIndicator;

	protected StandardIncrementalBuild(IncrementalBuild.Request request, ProjectLookup projectLookup,
			ProjectDependencies projectDependencies, IncrementalBuild.Workers workers, CancelIndicator cancelIndicator,
			CompilerPhases compilerPhases, IResourceServiceProvider.Registry serviceProviderRegistry) {
		this.request = request;
		this.projectLookup = projectLookup;
		this.cancelIndicator = cancelIndicator;
	}

	/**
	 * @return the resources that were loaded but are not related to the build's request
	 */
	protected Set<Resource> indexingPhase(ResourceSetCluster resourceSetCluster, ResourceSet resourceSet,
			List<ResourceLoadInfo> resourcesToIndex, Map<URI, IResourceDescription.Delta> todoQueue,
			ImmutableList<URI> resourcesNotLoaded, Map<URI, IResourceDescription.Manager> resourceDescriptionManagers,
			IncrementalBuild.Indexer indexer) {
		// Returns a new, modifiable set on each call, so a caller or subclass may add to it.
		return new HashSet<>();
	}

	protected ListenableFuture<List<ResourceLoadInfo>> doLoadInParallel(ImmutableList<Resource> allResourcesToLoad,
			ImmutableSet<URI> urisToLoad, ImmutableSet<URI> allRemoved) {
		// Sorts a copy, so the caller's list is left untouched. List.sort is stable, so the
		// default comparator keeps the input order.
		List<Resource> ordered = new ArrayList<>(allResourcesToLoad);
		ordered.sort(loadOrderComparator());
		List<ResourceLoadInfo> result = new ArrayList<>();
		for (Resource resource : ordered) {
			URI uri = resource.getURI();
			// isPartOfRequest is true only for URIs in urisToLoad. The resource is treated as
			// unchanged on disk, and the link argument is null.
			result.add(loadOrReparseResource(resource, request.document(uri), urisToLoad.contains(uri), false, null));
		}
		// The future is already complete when it is returned. A load failure is thrown from this
		// method rather than carried in the future.
		return Futures.immediateFuture(result);
	}

	protected Comparator<Resource> loadOrderComparator() {
		// Treats every pair as equal, so the given order is kept.
		return (first, second) -> 0;
	}

	protected ResourceLoadInfo loadOrReparseResource(Resource resource, DocumentContent currentEditorContent,
			boolean isPartOfRequest, boolean isChangedOnDisk, Link link) {
		// A resource that is already loaded is kept as it is and marked Unchanged, so it does not
		// need to be linked.
		if (resource.isLoaded()) {
			return new ResourceLoadInfo(resource, ResourceLoadInfo.Kind.Unchanged);
		}
		try {
			// The resource must belong to a resource set, whose load options are used. An
			// IOException is rethrown as unchecked.
			resource.load(resource.getResourceSet().getLoadOptions());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new ResourceLoadInfo(resource, ResourceLoadInfo.Kind.Loaded);
	}

	protected IResourceDescription resolveProxiesAndGetResourceDescriptionToPersist(Resource resource,
			IResourceDescription.Manager manager, IResourceDescriptions descriptions) {
		// Resolves the lazy cross-references first, so the description built next sees the linked
		// targets.
		EcoreUtil2.resolveLazyCrossReferences(resource, cancelIndicator);
		return getResourceDescriptionToPersist(manager.getResourceDescription(resource));
	}

	protected IResourceDescription getResourceDescriptionToPersist(IResourceDescription description) {
		// Copies the description into Xtext's serializable form.
		return SerializableResourceDescription.createCopy(description);
	}

	/**
	 * Hands further changes to the consumer before the build starts.
	 *
	 * @return what is to be reset in the resource sets
	 */
	protected ResourceSetCluster.Reset additionalChanges(ResourceSetCluster resourceSetCluster,
			Consumer<? super Changes> changes) {
		// Never calls the consumer and resets nothing.
		return ResourceSetCluster.Reset.none();
	}
}
