/*
 * Describes one linking pass as an intermediate index plus the URIs of changed and deleted
 * resources. create copies both sets into Guava immutable sets, so later changes to the caller's
 * sets do not reach the request.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceDescriptions;

public abstract class LinkingRequest {

  public static LinkingRequest create(IResourceDescriptions intermediateIndex,
      Set<URI> changedResources,
      Set<URI> deletedResources) {
    return new DefaultLinkingRequest(intermediateIndex, ImmutableSet.copyOf(changedResources),
        ImmutableSet.copyOf(deletedResources));
  }

  public abstract IResourceDescriptions intermediateIndex();

  public abstract ImmutableSet<URI> changedResources();

  public abstract ImmutableSet<URI> deletedResources();

}
