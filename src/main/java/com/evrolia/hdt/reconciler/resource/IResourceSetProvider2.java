package com.evrolia.hdt.reconciler.resource;

import com.evrolia.hdt.reconciler.workspace.ProjectConfig;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Creates the resource set of a project.
 */
public interface IResourceSetProvider2 {

	ResourceSet get(ProjectConfig project);
}
