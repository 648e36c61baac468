/*
 * Exposes an array of scope-introducing linking operations as an indexed scope registry, where
 * each index stands for one operation and its supplier.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;

class ArrayScopeSource extends ScopeRegistry {

    final ScopeLinkingOperation[] operations;

    ArrayScopeSource(ScopeLinkingOperation[] operations) {
        this.operations = operations;
    }

    @Override
    Scope getScope(int index, SymbolTableAccess symbolTable) {
        // Reads back the scope entry that this operation's run added under its handle, so that run
        // must already have reached the table passed in.
        return operations[index].get(symbolTable);
    }

    @Override
    ScopeSupplier get(int index) {
        return operations[index].delegate();
    }

    @Override
    int size() {
        return operations.length;
    }
}
