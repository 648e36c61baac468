/*
 * Per-language hook called for each existing project during an incremental build to prepare its
 * resource set and return extra Changes. Without an explicit Guice binding, @ImplementedBy falls
 * back to Noop, which leaves the resource set alone and reports no changes.
 */
package com.evrolia.hdt.shared.builder;

import com.google.inject.ImplementedBy;
import com.evrolia.hdt.reconciler.build.IncrementalBuild;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;

import org.eclipse.emf.ecore.resource.ResourceSet;

@ImplementedBy(HdtIncrementalBuildExtension.Noop.class)
public interface HdtIncrementalBuildExtension {

	Changes prepareResourceSetAndGetAdditionalChanges(ResourceSet resourceSet, ProjectConfig projectConfig, IncrementalBuild.Request request);

	static class Noop implements HdtIncrementalBuildExtension {

		@Override
		public Changes prepareResourceSetAndGetAdditionalChanges(ResourceSet resourceSet, ProjectConfig projectConfig, IncrementalBuild.Request request) {
			return Changes.none();
		}

	}

}
