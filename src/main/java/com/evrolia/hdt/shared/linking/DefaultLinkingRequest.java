/*
 * Holds the index and the changed and deleted URIs of one linking request, as passed to the
 * constructor, and hands each back unchanged from its accessor.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ImmutableSet;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceDescriptions;

/**
 * The {@link LinkingRequest} created by {@link LinkingRequest#create}.
 */
final class DefaultLinkingRequest extends LinkingRequest {
    /**
     * The index in which ProjectLinker looks up the resource description of each changed URI.
     */
    private final IResourceDescriptions intermediateIndex;
    private final ImmutableSet<URI> changedResources;
    /**
     * When a previous result is updated, these URIs have their results dropped and their
     * contributed symbols counted as changed.
     */
    private final ImmutableSet<URI> deletedResources;

    DefaultLinkingRequest(IResourceDescriptions intermediateIndex, ImmutableSet<URI> changedResources,
            ImmutableSet<URI> deletedResources) {
        this.intermediateIndex = intermediateIndex;
        this.changedResources = changedResources;
        this.deletedResources = deletedResources;
    }

    @Override
    public IResourceDescriptions intermediateIndex() {
        return intermediateIndex;
    }

    @Override
    public ImmutableSet<URI> changedResources() {
        return changedResources;
    }

    @Override
    public ImmutableSet<URI> deletedResources() {
        return deletedResources;
    }
}
