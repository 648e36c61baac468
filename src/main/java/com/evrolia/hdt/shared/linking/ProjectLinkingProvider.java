/*
 * Reads linking results stored on a resource set through the first ProjectLinkingResultAdapter
 * that AbstractAdapter.findFirst finds. It returns either the project-wide result or the result
 * for one resource URI. The Resource overloads just delegate with the resource's set, and for the
 * per-resource lookup its URI.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.builder.ProjectLinkingResultAdapter;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ProjectLinkingProvider {

  public ProjectLinkingResult getProjectLinkingResult(ResourceSet resourceSet) {
    return AbstractAdapter.findFirst(resourceSet, ProjectLinkingResultAdapter.class,
            ProjectLinkingResultAdapter::get);
  }

  public ProjectLinkingResult getProjectLinkingResult(Resource resource) {
    return getProjectLinkingResult(resource.getResourceSet());
  }

  public ResourceLinkingResult getResourceLinkingResult(ResourceSet resourceSet, URI resource) {
    return AbstractAdapter.findFirst(resourceSet, ProjectLinkingResultAdapter.class,
        adapter -> adapter.get(resource));
  }

  public ResourceLinkingResult getResourceLinkingResult(Resource resource) {
    return getResourceLinkingResult(resource.getResourceSet(), resource.getURI());
  }
}
