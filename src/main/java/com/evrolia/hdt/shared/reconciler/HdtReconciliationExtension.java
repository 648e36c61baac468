package com.evrolia.hdt.shared.reconciler;

import com.google.inject.ImplementedBy;
import com.evrolia.hdt.reconciler.document.index.EditedResourceDescription;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.shared.builder.HdtIncrementalBuildExtension;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceDescription;

/**
 * An extension to the reconciler that can add dirty resources.
 * 
 * <p>
 * A {@link HdtReconciliationExtension} is a {@link HdtIncrementalBuildExtension} that can add resources to the 
 * set of resources that should be reconciled.
 * </p>
 */
@ImplementedBy(HdtReconciliationExtension.Noop.class)
public interface HdtReconciliationExtension extends HdtIncrementalBuildExtension {
	
	/**
	 * @return a {@link Changes} object containing newly affected URIs' and representing a set of changed URIs (based on the given deltas and edited resources)
	 */
	public Changes getAffectedDirtyResources(
			ProjectConfig projectConfig, 
			Map<URI, EditedResourceDescription> editedResources,
			List<IResourceDescription.Delta> deltas);

	/**
	 * The default reconciliation extension, which does nothing.
	 */
	public static class Noop extends HdtIncrementalBuildExtension.Noop implements HdtReconciliationExtension {
		
		@Override
		public Changes getAffectedDirtyResources(ProjectConfig projectConfig,
				Map<URI, EditedResourceDescription> editedResources, List<IResourceDescription.Delta> deltas) {
			return Changes.none();
		}
	}

}
