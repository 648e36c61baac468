package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * What a {@link LinkingDescriber} told about one resource: its lexical scopes, the entries and symbols it exports, the
 * links and issues found while describing it, and the operations that remain to be run by the linker.
 */
public final class LinkingDescription {
    private final ResourceLinkingInfo resourceInfo;
    private final LexicalScopes lexicalScopes;
    private final Map<ObjectHandle, SymbolTableEntries> computedEntries;
    private final Map<ObjectHandle, Symbols> exportedSymbols;
    private final List<LinkingIssue> issues;
    private final List<ResolvedLink> resolvedLinks;
    private final List<LinkingOperation> pendingOperations;
    private final SortedMap<Integer, ImplicitDeclarationComputation> implicitDeclarations;
    private final ScopeTreeNode scopeTree;
    private final Symbols symbols;

    LinkingDescription(ResourceLinkingInfo resourceInfo, LexicalScopes lexicalScopes,
            Map<ObjectHandle, SymbolTableEntries> computedEntries, Map<ObjectHandle, Symbols> exportedSymbols,
            List<LinkingIssue> issues, List<ResolvedLink> resolvedLinks, List<LinkingOperation> pendingOperations,
            SortedMap<Integer, ImplicitDeclarationComputation> implicitDeclarations, ScopeTreeNode scopeTree) {
        this.resourceInfo = resourceInfo;
        this.lexicalScopes = lexicalScopes;
        this.computedEntries = computedEntries;
        this.exportedSymbols = exportedSymbols;
        this.issues = issues;
        this.resolvedLinks = resolvedLinks;
        this.pendingOperations = pendingOperations;
        this.implicitDeclarations = implicitDeclarations;
        this.scopeTree = scopeTree;
        SingleOrMultiValueBuilder.Lazy<Symbols> all = SingleOrMultiValueBuilder.newLazyUnionBuilder();
        exportedSymbols.values().forEach(all::add);
        this.symbols = all.toValue().orElse(Symbols.empty());
    }

    public ResourceLinkingInfo resourceInfo() {
        return resourceInfo;
    }

    LexicalScopes lexicalScopes() {
        return lexicalScopes;
    }

    /** The entries the describer computed, and the {@code Uncomputed} ones of its blocking operations. */
    Map<ObjectHandle, SymbolTableEntries> computedEntries() {
        return computedEntries;
    }

    /** The symbols of the declarations and aliases, per handle. */
    Map<ObjectHandle, Symbols> exportedSymbols() {
        return exportedSymbols;
    }

    /** All exported symbols. */
    Symbols symbols() {
        return symbols;
    }

    List<LinkingIssue> issues() {
        return issues;
    }

    List<ResolvedLink> resolvedLinks() {
        return resolvedLinks;
    }

    List<LinkingOperation> pendingOperations() {
        return pendingOperations;
    }

    SortedMap<Integer, ImplicitDeclarationComputation> implicitDeclarations() {
        return implicitDeclarations;
    }

    ScopeTreeNode scopeTree() {
        return scopeTree;
    }
}
