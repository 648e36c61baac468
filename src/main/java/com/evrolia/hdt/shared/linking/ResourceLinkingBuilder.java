/*
 * Gathers one resource's linking output: one PendingReference slot per reference index, a sorted
 * set of issues, a lazy union of requested Symbols and a set of observed URIs.
 * toResourceLinkingResult packs these into a ResourceLinkingResultImpl. It reads the scope of
 * every slot, so an empty slot throws NullPointerException; flagUnprocessedReferences fills such
 * slots and must run first. Adding a second reference for the same index either throws or records
 * an issue, depending on whether assertions are enabled.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.evrolia.hdt.epl.Asserts;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbols;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;

import java.util.Collection;
import java.util.Collections;
import java.util.NavigableSet;
import java.util.TreeSet;

import org.eclipse.emf.common.util.URI;

/**
 * Collects the references, issues, requested symbols and observed URIs of one resource
 * and turns them into a linking result.
 */
final class ResourceLinkingBuilder {
    private final ResourceWithIdCacheAndLexicalInformation          resource;
    private final LinkingDescription                                description;
    /**
     * Sized to the resource's reference count and indexed by PendingReference.index.
     */
    private final PendingReference[]                                references;
    /**
     * Kept in the natural order of LinkingIssue, behind a synchronized wrapper.
     */
    private final NavigableSet<LinkingIssue>                         issues;
    private final SingleOrMultiValueBuilder.Lazy<Symbols>           requestedSymbols;
    private final ImmutableSet.Builder<URI>                         observedUris;
    /**
     * Entry 0 starts the duplicate-reference message in add, and entry 1 starts the
     * unprocessed-reference message in flagUnprocessedReferences.
     */
    private static final String[]                                   strings;
    
    static {
        // Decodes the message texts
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = '#';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 118;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (68 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }
    
    ResourceLinkingBuilder(ResourceWithIdCacheAndLexicalInformation resource, LinkingDescription description) {
        this.resource = resource;
        this.description = description;
        this.references = new PendingReference[resource.referenceCount()];
        this.requestedSymbols = SingleOrMultiValueBuilder.newLazyUnionBuilder();
        this.issues = Collections.synchronizedNavigableSet(new TreeSet<>());
        this.observedUris = ImmutableSet.builder();
    }
    
    void add(PendingReference reference) {
        int index = reference.index;
        // The same index was filled before. With assertions enabled this throws; in debug mode
        // both creation traces are attached, and debug mode is also when PendingReference records
        // them. Otherwise an issue is recorded and the later reference replaces the earlier one.
        if (references[index] != null) {
            String message = strings[0] + resource.referenceText(index) + "";
            if (Asserts.enabled()) {
                AssertionError error = new AssertionError(message);
                if (LinkingTransaction.debugMode) {
                    error.addSuppressed(reference.trace);
                    error.addSuppressed(references[index].trace);
                }
                throw error;
            } else {
                addReferenceIssue(message, index);
            }
        }
        references[index] = reference;
    }
    
    void addIssue(LinkingIssue issue) {
        issues.add(issue);
    }
    
    void requested(Symbols symbols) {
        requestedSymbols.add(symbols);
    }
    
    void observed(Collection<URI> uris) {
        // Duplicate URIs collapse into one when the set is built.
        this.observedUris.addAll(uris);
    }
    
    LinkingDescription linkingDescription() {
        return description;
    }
    
    ResourceLinkingResultImpl toResourceLinkingResult() {
        // Splits the references into parallel scope and target arrays that share the reference
        // index. With no requested symbols the result gets Symbols.empty().
        Scope[] scopes = new Scope[references.length];
        ObjectHandles[] targets = new ObjectHandles[references.length];
        for (int i = 0; i < references.length; i++) {
            scopes[i] = references[i].scope;
            targets[i] = references[i].target;
        }
        return new ResourceLinkingResultImpl(resource, description, scopes, targets, //
                ImmutableSortedSet.copyOf(issues), requestedSymbols.toValue().orElse(Symbols.empty()), //
                observedUris.build());
    }
    
    void flagUnprocessedReferences() {
        for (int i = 0; i < references.length; i++) {
            if (references[i] == null) {
                // Each slot left empty gets an issue plus a placeholder with an empty scope and no
                // targets.
                addReferenceIssue(strings[1] + resource.referenceText(i) + "", i);
                references[i] = new PendingReference(resource.getURI(), i, Scope.empty(), ObjectHandles.empty());
            }
        }
    }
    
    void addReferenceIssue(String message, int referenceIndex) {
        // The issue spans the reference's text, from its position for the length of that text, and
        // carries the resource URI and the reference index.
        addIssue(LinkingIssue.forReference( //
                resource.referencePosition(referenceIndex), //
                resource.referenceText(referenceIndex).length(), //
                message, //
                resource.getURI(), //
                referenceIndex));
    }
    
}
