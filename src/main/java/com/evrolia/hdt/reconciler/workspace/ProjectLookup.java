package com.evrolia.hdt.reconciler.workspace;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Finds the project that a resource or resource set belongs to.
 */
public interface ProjectLookup {

	ProjectConfig getProjectConfig(URI uri);

	ProjectConfig getProjectConfig(ResourceSet resourceSet);

	/**
	 * @return whether the project is still part of the workspace
	 */
	boolean exists(ProjectConfig projectConfig);
}
