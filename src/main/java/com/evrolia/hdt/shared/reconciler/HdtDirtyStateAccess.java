/*
 * Extends the headless dirty-state lookup so that HDT reconciliation extensions can add documents
 * to the affected set. After the base class has collected its URIs, the edited resource
 * descriptions are grouped by the project configuration that owns each URI. Each extension is then
 * asked, once per configuration that still exists, which further URIs the deltas affect, and those
 * URIs are merged into the same output set. The extension list is gathered once in the constructor
 * and is fixed for the singleton's lifetime.
 */
package com.evrolia.hdt.shared.reconciler;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.evrolia.hdt.reconciler.document.index.EditedResourceDescription;
import com.evrolia.hdt.reconciler.document.index.HeadlessDirtyStateAccess;
import com.evrolia.hdt.reconciler.index.ImmutableResourceDescriptionsData;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.reconciler.workspace.ProjectLookup;
import com.evrolia.hdt.shared.resource.Language;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;

@Singleton
public class HdtDirtyStateAccess extends HeadlessDirtyStateAccess {

	private final ProjectLookup projectLookup;

	private final ImmutableList<HdtReconciliationExtension> reconciliationExtensions;

	@Inject
	public HdtDirtyStateAccess(IResourceServiceProvider.Registry registry, ProjectLookup projectLookup) {
		super(registry);
		this.projectLookup = projectLookup;
		this.reconciliationExtensions = Language.allServices(HdtReconciliationExtension.class);
	}

	@Override
	protected void collectAffectedDirtyResources(
		ImmutableResourceDescriptionsData resourceDescriptions, 
		List<IResourceDescription.Delta> deltas,
		Set<URI> affectedDocumentUris
	) {
		// The base class writes its results into affectedDocumentUris first; the extensions below
		// only add to that set and never remove from it.
		super.collectAffectedDirtyResources(resourceDescriptions, deltas, affectedDocumentUris);
		Map<ProjectConfig, Map<URI, EditedResourceDescription>> resourcesByConfig = new HashMap<>();
		for (IResourceDescription resourceDescription : resourceDescriptions.getAllResourceDescriptions()) {
			ProjectConfig projectConfig = projectLookup.getProjectConfig(resourceDescription.getURI());
			// Every description is cast to EditedResourceDescription, so any other kind in the
			// data raises a ClassCastException here.
			resourcesByConfig.computeIfAbsent(projectConfig, config -> new HashMap<>())
				.put(resourceDescription.getURI(), (EditedResourceDescription) resourceDescription);
		}
		for (HdtReconciliationExtension extension : reconciliationExtensions) {
			resourcesByConfig.forEach((config, editedResources) -> {
				// Configurations that the lookup no longer knows are skipped, so an extension is
				// not asked about a removed project.
				if (projectLookup.exists(config)) {
					Changes affectedByExtension = extension.getAffectedDirtyResources(config, editedResources, deltas);
					affectedDocumentUris.addAll(affectedByExtension.uris());
				}
			});
		}
	}

}
