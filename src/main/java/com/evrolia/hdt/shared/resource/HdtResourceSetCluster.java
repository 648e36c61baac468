/*
 * Extends the cluster's dependency walk. For each URI taken from the queue, it first adds the
 * dependencies an HdtResource has registered. Unless the URI should be skipped, it then adds
 * outgoing references, read from the model when the resource is loaded and from its index
 * description otherwise.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.epl.resource.OutgoingReferencesAccess;
import com.evrolia.hdt.reconciler.resource.IResourceSetProvider2;
import com.evrolia.hdt.reconciler.resource.ResourceSetCluster;
import com.evrolia.hdt.reconciler.util.UniqueDeque;
import com.evrolia.hdt.reconciler.workspace.ProjectLookup;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.IExternalContentSupport;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;

public abstract class HdtResourceSetCluster extends ResourceSetCluster {

    protected HdtResourceSetCluster(ProjectLookup projectLookup, IResourceSetProvider2 resourceSetProvider, IResourceDescriptions index,
            IExternalContentSupport externalContentSupport) {
        super(projectLookup, resourceSetProvider, index, externalContentSupport);
    }

    @Override
    protected void enqueueReferencedResources(URI currentIdentifier, UniqueDeque<URI> queue, int sourcePackageCount) {
        // Passing false means a resource that is not already in the set is not loaded, and null
        // comes back.
        Resource resource = getResource(currentIdentifier, false);

        if (resource instanceof HdtResource) {
            HdtResource hdtResource = (HdtResource) resource;
            // Registered dependencies are queued before the skip check, so they are added even
            // when the URI's other references are skipped.
            hdtResource.collectRegisteredDependencies(queue::add);
        }

        // A loaded resource is read directly, while an unloaded or absent one is described through
        // the index, so the walk does not have to load it.
        if ((resource != null) && resource.isLoaded()) {
            if (shouldSkipDependency(currentIdentifier, sourcePackageCount)) {
                return;
            }

            enqueueReferencedResources(resource, queue);
        } else {
            if (shouldSkipDependency(currentIdentifier, sourcePackageCount)) {
                return;
            }

            IResourceDescription resourceDescription = getResourceDescription(currentIdentifier);
            enqueueReferencedResources(resourceDescription, queue);
        }
    }

    /**
     * True only when VhdlFileExtensionProvider accepts the extension and sourcePackageCount is
     * above zero; with a count of 0 nothing is skipped.
     */
    private boolean shouldSkipDependency(final URI currentIdentifier, int sourcePackageCount) {
        return VhdlFileExtensionProvider.isValidExtension(currentIdentifier.fileExtension()) && sourcePackageCount > 0;
    }

    protected void enqueueReferencedResources(Resource currentResource, UniqueDeque<URI> queue) {
        // Only references whose URI passes wasAccessed are queued, so unaccessed resources do not
        // widen the walk.
        OutgoingReferencesAccess.collectReferencedResources(currentResource, currentIdentifier -> {
            if (wasAccessed(currentIdentifier)) {
                queue.add(currentIdentifier);
            }
        });
    }
}
