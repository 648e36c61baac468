package com.evrolia.hdt.reconciler.document.index;

import com.evrolia.hdt.reconciler.index.ImmutableResourceDescriptionsData;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * Access to the dirty state of the open documents without an IDE: finds the edited resources that changes of
 * other resources affect, so that they are reconciled again.
 */
public class HeadlessDirtyStateAccess {

	private final IResourceServiceProvider.Registry registry;

	public HeadlessDirtyStateAccess(IResourceServiceProvider.Registry registry) {
		this.registry = registry;
	}

	/**
	 * Adds to affectedDocumentUris the URI of each edited resource that its language's resource description manager
	 * finds affected by the deltas.
	 */
	protected void collectAffectedDirtyResources(ImmutableResourceDescriptionsData resourceDescriptions,
			List<IResourceDescription.Delta> deltas, Set<URI> affectedDocumentUris) {
		for (IResourceDescription description : resourceDescriptions.getAllResourceDescriptions()) {
			IResourceServiceProvider provider = registry.getResourceServiceProvider(description.getURI());
			if (provider != null
					&& provider.getResourceDescriptionManager().isAffected(deltas, description, resourceDescriptions)) {
				affectedDocumentUris.add(description.getURI());
			}
		}
	}
}
