package com.evrolia.hdt.reconciler.resource;

import com.evrolia.hdt.epl.resource.OutgoingReferencesAccess;
import com.evrolia.hdt.reconciler.util.UniqueDeque;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.reconciler.workspace.ProjectLookup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.resource.IExternalContentSupport;
import org.eclipse.xtext.resource.IReferenceDescription;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;

/**
 * Stand-in for the reconciler's cluster of resource sets (the reconciler's incremental-build engine is not in this
 * tree): one resource set per project, from the resource-set provider, and the index of the workspace. It keeps
 * the URIs that were asked for, and follows the references of a resource to those that it depends on.
 */
public class ResourceSetCluster {

	/**
	 * Undoes what was prepared on the resource sets for a build.
	 */
	@FunctionalInterface
	public interface Reset {

		void reset();

		/**
		 * @return a reset that does nothing
		 */
		static Reset none() {
			return () -> {
			};
		}

		/**
		 * @return a reset that runs this one and then the given one
		 */
		default Reset andThan(Reset next) {
			return () -> {
				reset();
				next.reset();
			};
		}
	}

	private final ProjectLookup projectLookup;
	private final IResourceSetProvider2 resourceSetProvider;
	private final IResourceDescriptions index;
	private final IExternalContentSupport externalContentSupport;
	private final Map<ProjectConfig, ResourceSet> resourceSets = new LinkedHashMap<>();
	private final Set<URI> accessed = ConcurrentHashMap.newKeySet();

	protected ResourceSetCluster(ProjectLookup projectLookup, IResourceSetProvider2 resourceSetProvider,
			IResourceDescriptions index, IExternalContentSupport externalContentSupport) {
		this.projectLookup = projectLookup;
		this.resourceSetProvider = resourceSetProvider;
		this.index = index;
		this.externalContentSupport = externalContentSupport;
	}

	/**
	 * @return the resource set of the project, created on first request
	 */
	public synchronized ResourceSet getResourceSet(ProjectConfig project) {
		return resourceSets.computeIfAbsent(project, resourceSetProvider::get);
	}

	/**
	 * @return the resource in the resource set of its project, or null if no project holds the URI
	 */
	public Resource getResource(URI uri, boolean loadOnDemand) {
		accessed.add(uri);
		ProjectConfig project = projectLookup.getProjectConfig(uri);
		return project == null ? null : getResourceSet(project).getResource(uri, loadOnDemand);
	}

	/**
	 * @return the description of the resource in the index, or null
	 */
	public IResourceDescription getResourceDescription(URI uri) {
		accessed.add(uri);
		return index.getResourceDescription(uri);
	}

	/**
	 * @return the index of the workspace
	 */
	public IResourceDescriptions toResourceDescriptions() {
		return index;
	}

	/**
	 * @return whether the URI was asked for through this cluster
	 */
	protected boolean wasAccessed(URI uri) {
		return accessed.contains(uri);
	}

	/**
	 * Runs the action on each resource set of the cluster.
	 *
	 * @return the reset of this step: the action leaves nothing to undo
	 */
	public Reset forEachResourceSet(BiConsumer<? super ProjectConfig, ? super ResourceSet> action) {
		Map<ProjectConfig, ResourceSet> copy;
		synchronized (this) {
			copy = new LinkedHashMap<>(resourceSets);
		}
		copy.forEach(action);
		return Reset.none();
	}

	/**
	 * Queues the resources that the resource of the URI refers to: from the loaded resource, else from its
	 * description in the index.
	 *
	 * @param sourcePackageCount the number of source packages of the dependency walk so far
	 */
	protected void enqueueReferencedResources(URI currentIdentifier, UniqueDeque<URI> queue, int sourcePackageCount) {
		Resource resource = getResource(currentIdentifier, false);
		if (resource != null && resource.isLoaded()) {
			OutgoingReferencesAccess.collectReferencedResources(resource, queue::add);
		} else {
			enqueueReferencedResources(getResourceDescription(currentIdentifier), queue);
		}
	}

	/**
	 * Queues the resources that the reference descriptions of the description point at.
	 */
	protected void enqueueReferencedResources(IResourceDescription description, UniqueDeque<URI> queue) {
		if (description == null) {
			return;
		}
		for (IReferenceDescription reference : description.getReferenceDescriptions()) {
			URI target = reference.getTargetEObjectUri();
			if (target != null) {
				queue.add(target.trimFragment());
			}
		}
	}
}
