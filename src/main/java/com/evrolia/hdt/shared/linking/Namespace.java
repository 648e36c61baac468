package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.symbol.Symbol;

import org.jspecify.nullness.Nullable;

/**
 * A region of the source whose declarations get the symbol of the namespace as prefix, and to which a scope may be
 * contributed ({@link #contributionIndex()}). Artificial namespaces are the ones that named declarations open.
 */
final class Namespace extends LinkingRegion {
    private final int position;
    private final int endExclusive;
    private final @Nullable String name;
    private boolean artificial;
    private int contributionIndex = -1;
    private int namespaceIndex = -1;
    private Symbol parentSymbol;
    private @Nullable Namespace parentWithContribution;

    /** Creates an artificial namespace. */
    static Namespace create(int position, int endExclusive, @Nullable String name) {
        return new Namespace(position, endExclusive, name, true);
    }

    Namespace(int position, int endExclusive, @Nullable String name, boolean artificial) {
        this.position = position;
        this.endExclusive = endExclusive;
        this.name = name;
        this.artificial = artificial;
    }

    @Override
    int position() {
        return position;
    }

    @Override
    int length() {
        return endExclusive - position;
    }

    @Override
    int kind() {
        return NAMESPACE;
    }

    /** The symbol of the namespace: the parent's symbol, with the name appended if there is one. */
    Symbol symbol() {
        return name == null ? parentSymbol : parentSymbol.append(name);
    }

    void setParentSymbol(Symbol parentSymbol) {
        this.parentSymbol = parentSymbol;
    }

    /** The index of the scope supplier contributed to this namespace, or -1. */
    int contributionIndex() {
        return contributionIndex;
    }

    void setContributionIndex(int contributionIndex) {
        this.contributionIndex = contributionIndex;
    }

    /** The nearest enclosing namespace with a contribution, or {@code null}. */
    @Nullable
    Namespace parentWithContributor() {
        return parentWithContribution;
    }

    void setParentWithContribution(@Nullable Namespace parentWithContribution) {
        this.parentWithContribution = parentWithContribution;
    }

    /** Sets the index of the entry of the lexical scopes at which this namespace starts. */
    void setNamespaceIndex(int namespaceIndex) {
        this.namespaceIndex = namespaceIndex;
    }

    boolean isArtificial() {
        return artificial;
    }

    void markReal() {
        artificial = false;
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
