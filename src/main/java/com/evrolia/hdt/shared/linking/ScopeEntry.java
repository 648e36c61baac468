/*
 * Custom symbol table entry backed by a scope. from() creates a ScopedEntry, and annotate hands
 * back its argument unchanged.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.CustomEntry;
import com.evrolia.hdt.shared.linking.scope.Scope;

/**
 * A symbol table entry that has a scope.
 */
abstract class ScopeEntry extends CustomEntry {
    static ScopeEntry from(Scope scope) {
        return new ScopedEntry(scope);
    }

    @Override
    protected abstract Scope internalScope();

    @Override
    protected Scope annotate(Scope scope) {
        return scope;
    }
}
