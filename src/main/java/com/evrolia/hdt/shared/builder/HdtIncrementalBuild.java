/*
 * Specializes the standard incremental build with language-specific hooks. When the
 * parallel-linking flag is on, a project-wide link runs after the regular indexing phase, and its
 * result is stored on the resource set as an adapter so the next build hands it back to the linker
 * as the previous result. Loading of each HdtResource is bracketed by aboutToLoad before the
 * parallel load and doneLoading after every load or reparse. Subclasses decide which resources are
 * index-only, whose persisted descriptions are stripped of references. They also decide how a
 * project's resource set is prepared before each HdtIncrementalBuildExtension adds its Changes.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.ListenableFuture;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.reconciler.build.IncrementalBuild;
import com.evrolia.hdt.reconciler.build.LinkingFeatureFlag;
import com.evrolia.hdt.reconciler.build.ProjectDependencies;
import com.evrolia.hdt.reconciler.build.ResourceLoadInfo;
import com.evrolia.hdt.reconciler.build.StandardIncrementalBuild;
import com.evrolia.hdt.reconciler.document.DocumentContent;
import com.evrolia.hdt.reconciler.resource.ResourceSetCluster;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.reconciler.workspace.ProjectLookup;
import com.evrolia.hdt.shared.linking.LinkingRequest;
import com.evrolia.hdt.shared.linking.ProjectLinker;
import com.evrolia.hdt.shared.linking.ProjectLinkingResult;
import com.evrolia.hdt.shared.resource.HdtResource;
import com.evrolia.hdt.shared.resource.Language;

import io.perfmark.Link;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
import org.eclipse.xtext.util.CancelIndicator;

public abstract class HdtIncrementalBuild extends StandardIncrementalBuild {

	/**
	 * Resolved once per build instance at construction and consulted in list order by
	 * prepareChanges.
	 */
	private final List<HdtIncrementalBuildExtension> extensions;
	private final LinkingFeatureFlag lazyLinkingFlag;
	private final ProjectLinker linker;

	protected HdtIncrementalBuild(IncrementalBuild.Request request, ProjectLookup projectLookup, ProjectDependencies projectDependencies, IncrementalBuild.Workers workers, CancelIndicator cancelIndicator,
			CompilerPhases compilerPhases, IResourceServiceProvider.Registry serviceProviderRegistry, LinkingFeatureFlag lazyLinkingFlag, ProjectLinker linker) {
		super(request, projectLookup, projectDependencies, workers, cancelIndicator, compilerPhases, serviceProviderRegistry);
		this.lazyLinkingFlag = lazyLinkingFlag;
		this.linker = linker;
		extensions = Language.allServices(HdtIncrementalBuildExtension.class);
	}

	@Override
	protected Set<Resource> indexingPhase(ResourceSetCluster resourceSetCluster, ResourceSet resourceSet, List<ResourceLoadInfo> resourcesToIndex,
			Map<URI, IResourceDescription.Delta> todoQueue, ImmutableList<URI> resourcesNotLoaded, Map<URI, IResourceDescription.Manager> resourceDescriptionManagers, IncrementalBuild.Indexer indexer) {
		// super runs first because the set of unrelated resources it returns feeds the choice of
		// URIs to link; that set is returned unchanged.
		Set<Resource> unrelatedResources = super.indexingPhase(resourceSetCluster, resourceSet, resourcesToIndex, todoQueue, resourcesNotLoaded, resourceDescriptionManagers, indexer);
		if (lazyLinkingFlag.useParallelLinking()) {
			Set<URI> uris = new HashSet<>();
			for (ResourceLoadInfo info : resourcesToIndex) {
				// A URI is linked if its load kind requires linking or if super reported its
				// resource as unrelated. For example, with three loaded resources (one mustLink,
				// one unrelated, one neither), two URIs are linked.
				if (info.kind().mustLink() || unrelatedResources.contains(info.resource())) {
					uris.add(info.uri());
				}
			}

			// The descriptions are taken from the cluster after indexing, so linking sees the
			// index built in this phase.
			IResourceDescriptions descriptions = resourceSetCluster.toResourceDescriptions();
			linkProjects(resourceSet, uris, descriptions);
		}
		return unrelatedResources;
	}

	@Override
	protected ListenableFuture<List<ResourceLoadInfo>> doLoadInParallel(ImmutableList<Resource> allResourcesToLoad, ImmutableSet<URI> urisToLoad, ImmutableSet<URI> allRemoved) {
		// Every HdtResource is told before super starts the parallel load; other resources pass
		// through untouched.
		for (Resource resource : allResourcesToLoad) {
			if (resource instanceof HdtResource hdtResource) {
				hdtResource.aboutToLoad();
			}
		}

		return super.doLoadInParallel(allResourcesToLoad, urisToLoad, allRemoved);
	}

	@Override
	protected ResourceLoadInfo loadOrReparseResource(Resource resource, DocumentContent currentEditorContent, boolean isPartOfRequest,
			boolean isChangedOnDisk, Link link) {
		try {
			return super.loadOrReparseResource(resource, currentEditorContent, isPartOfRequest, isChangedOnDisk, link);
		} finally {
			// Placed in finally so doneLoading runs whether the load returns normally or throws.
			if (resource instanceof HdtResource hdtResource) {
				hdtResource.doneLoading();
			}
		}
	}

	/**
	 * Resource load order is delegated to HdtResource; subclasses may override it.
	 */
	protected Comparator<Resource> loadOrderComparator() {
		return HdtResource.loadOrderComparator();
	}

	private void linkProjects(ResourceSet resourceSet, Set<URI> uris, IResourceDescriptions descriptions) {
		ProjectConfig project = projectLookup.getProjectConfig(resourceSet);
		// The previous result is empty on a project's first link; later it comes from the adapter
		// installed by the last call on this resource set.
		Optional<ProjectLinkingResult> prevLinkingResult = previousLinkingResult(resourceSet);
		LinkingRequest linkingRequest = LinkingRequest.create(descriptions, uris, request.deletedResources());

		ProjectLinkingResult result = linker.doLink(prevLinkingResult, project, linkingRequest, null, cancelIndicator);

		// installOrReplace keeps a single adapter per resource set, so only the latest result
		// survives for previousLinkingResult to find.
		AbstractAdapter.installOrReplace(resourceSet, new ProjectLinkingResultAdapter(result));
	}

	protected Optional<ProjectLinkingResult> previousLinkingResult(ResourceSet resourceSet) {
		// A missing adapter gives an empty Optional instead of null.
		return Optional.ofNullable(AbstractAdapter.findFirst(resourceSet, ProjectLinkingResultAdapter.class)) //
				.map(ProjectLinkingResultAdapter::get);
	}

	@Override
	protected IResourceDescription resolveProxiesAndGetResourceDescriptionToPersist(Resource resource, IResourceDescription.Manager manager, IResourceDescriptions descriptions) {
		IResourceDescription toPersist;
		// For an index-only resource, lazy cross references are resolved only when the request
		// carries a document for its URI. The description then comes from the index rather than
		// the manager, and a URI absent from the index persists null.
		if (isIndexOnly(resource)) {
			if (request.document(resource.getURI()) != null) {
				EcoreUtil2.resolveLazyCrossReferences(resource, cancelIndicator);
			}
			IResourceDescription description = descriptions.getResourceDescription(resource.getURI());
			toPersist = description == null ? null : toPersistable(description);
		} else {
			toPersist = super.resolveProxiesAndGetResourceDescriptionToPersist(resource, manager, descriptions);
		}
		return toPersist;
	}

	/**
	 * Subclasses decide which resources bypass the standard proxy resolution.
	 */
	protected abstract boolean isIndexOnly(Resource resource);

	private IResourceDescription toPersistable(IResourceDescription description) {
		// The description is wrapped in NoReferenceResourceDescription before the standard
		// persistable conversion.
		return getResourceDescriptionToPersist(new NoReferenceResourceDescription(description));
	}

	@Override
	protected ResourceSetCluster.Reset additionalChanges(ResourceSetCluster resourceSetCluster, Consumer<? super Changes> changes) {
		// super's reset is obtained first, and the reset from this pass over each resource set is
		// chained with it through andThan. Only non-empty Changes reach the consumer.
		ResourceSetCluster.Reset reset = super.additionalChanges(resourceSetCluster, changes);
		return resourceSetCluster.forEachResourceSet((projectConfig, resourceSet) -> {
			Changes allChanges = prepareChanges(projectConfig, resourceSet);
			if (allChanges.hasChanges()) {
				changes.accept(allChanges);
			}
		}).andThan(reset);
	}

	private Changes prepareChanges(ProjectConfig projectConfig, ResourceSet resourceSet) {
		// A project that no longer exists contributes no changes, and its resource set is not
		// prepared.
		if (!projectLookup.exists(projectConfig)) {
			return Changes.none();
		}

		Changes allChanges = Changes.none();
		// The resource set is prepared before any extension runs, so every extension sees the
		// prepared set.
		prepareResourceSet(resourceSet, projectConfig);

		for (HdtIncrementalBuildExtension extension : extensions) {
			Changes changes = extension.prepareResourceSetAndGetAdditionalChanges(resourceSet, projectConfig, request);
			if (changes.hasChanges()) {
				// Non-empty results are merged in extension order with SimpleUnion. For example,
				// changed {a} from one extension and changed {b} from the next give changed {a,
				// b}.
				allChanges = allChanges.union(changes, Changes.ConflictResolution.SimpleUnion);
			}
		}
		return allChanges;
	}

	/**
	 * Subclass hook run once per existing project before the extensions are consulted.
	 */
	protected abstract void prepareResourceSet(ResourceSet resourceSet, ProjectConfig projectConfig);
}
