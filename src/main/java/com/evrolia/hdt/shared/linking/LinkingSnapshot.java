/*
 * Bundles the optional previous project result, the list of resources and the per-resource linking
 * results keyed by URI. The accessors hand these out unchanged.
 */
package com.evrolia.hdt.shared.linking;

import io.lacuna.bifurcan.IMap;

import java.util.List;
import java.util.Optional;

import org.eclipse.emf.common.util.URI;

class LinkingSnapshot {
    final Optional<ProjectLinkingResult> previous;
    private final List<ResourceLinkingInfo> resources;
    private final IMap<URI, ResourceLinkingResultImpl> linkage;

    LinkingSnapshot(Optional<ProjectLinkingResult> previous, List<ResourceLinkingInfo> resources,
            IMap<URI, ResourceLinkingResultImpl> linkage) {
        // Requires a linear bifurcan map, which is updated in place. The check runs only when
        // assertions are enabled.
        assert linkage.isLinear();
        this.previous = previous;
        this.resources = resources;
        this.linkage = linkage;
    }

    Optional<ProjectLinkingResult> previous() {
        return previous;
    }

    List<ResourceLinkingInfo> resources() {
        return resources;
    }

    IMap<URI, ResourceLinkingResultImpl> linkage() {
        return linkage;
    }
}
