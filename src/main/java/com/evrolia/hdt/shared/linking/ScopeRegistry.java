package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;

abstract class ScopeRegistry {
    abstract Scope getScope(int start, SymbolTableAccess table);
    abstract ScopeSupplier get(int start);
    abstract int size();
}
