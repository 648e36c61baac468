/*
 * Bundles the outcome of linking one resource. Per-reference scopes and targets sit in two arrays
 * read by index, next to sorted issues, requested symbols and extra resource URIs.
 * referencedResources reports each URI this result depends on to a consumer supplied by the
 * caller.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbols;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;

import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;

class ResourceLinkingResultImpl implements ResourceLinkingResult {
    private final ResourceWithIdCacheAndLexicalInformation resource;
    private final LinkingDescription description;
    /**
     * The same index in scopes and targets describes the same reference, and referenceCount is
     * taken from scopes.
     */
    private final Scope[] scopes;
    private final ObjectHandles[] targets;
    private final ImmutableSortedSet<LinkingIssue> issues;
    private final Symbols requested;
    private final ImmutableSet<URI> extraUris;
    
    ResourceLinkingResultImpl(ResourceWithIdCacheAndLexicalInformation resource, LinkingDescription description,
            Scope[] scopes, ObjectHandles[] targets, ImmutableSortedSet<LinkingIssue> issues, Symbols requested,
            ImmutableSet<URI> extraUris) {
        this.resource = resource;
        this.description = description;
        this.scopes = scopes;
        this.targets = targets;
        this.issues = issues;
        this.requested = requested;
        this.extraUris = extraUris;
    }

    ResourceWithIdCacheAndLexicalInformation resource() {
        return resource;
    }

    URI uri() {
        return resource.getURI();
    }

    LinkingDescription linkingDescription() {
        return description;
    }

    @Override
    public int referenceCount() {
        return scopes.length;
    }

    @Override
    public ObjectHandles referenceTarget(int index) {
        // A null slot fails with NullPointerException instead of being returned, so each index
        // below referenceCount must hold a value in both arrays.
        return Objects.requireNonNull(targets[index]);
    }

    @Override
    public Scope referenceScope(int index) {
        return Objects.requireNonNull(scopes[index]);
    }

    @Override
    public ImmutableSortedSet<LinkingIssue> issues() {
        return issues;
    }

    Symbols requestedSymbols() {
        return requested;
    }

    Symbols contributedSymbols() {
        // Contributed symbols are read from the linking description on every call; requested
        // symbols are kept exactly as given to the constructor.
        return description.symbols();
    }

    void referencedResources(Consumer<URI> gather) {
        // Extra URIs are reported first, then the resource URI of every target in array order.
        // Repeats are passed on as they come, so the consumer must tolerate duplicates.
        extraUris.forEach(gather);
        for (var linkingTargets : targets)
            linkingTargets.forEach(target -> gather.accept(target.resourceUri()));
    }
}
