/*
 * Abstract index-based registry: subclasses supply a Scope for an index and symbol table, a
 * ScopeSupplier per index, and a size.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;

abstract class ScopeRegistry {
    abstract Scope getScope(int index, SymbolTableAccess table);
    abstract ScopeSupplier get(int index);
    abstract int size();
}
