/*
 * Memoizes another scope registry's computed scopes per index, while suppliers and size pass
 * through unchanged.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;

class CachingScopeSource extends ScopeRegistry {
    private final ScopeRegistry source;
    private final Scope[] cache;

    CachingScopeSource(ScopeRegistry source) {
        this.source = source;
        // The cache length is taken from the source's size once, so an index at or past that size
        // throws ArrayIndexOutOfBoundsException.
        this.cache = new Scope[source.size()];
    }

    @Override
    Scope getScope(int index, SymbolTableAccess symbolTable) {
        Scope scope = cache[index];
        // A null result is never cached, so the source is asked again each time. The first
        // non-null scope is kept even when a later call passes another symbol table.
        if (scope != null) {
            return scope;
        }
        scope = source.getScope(index, symbolTable);
        cache[index] = scope;
        return scope;
    }

    @Override
    ScopeSupplier get(int index) {
        return source.get(index);
    }

    @Override
    int size() {
        return source.size();
    }
}
