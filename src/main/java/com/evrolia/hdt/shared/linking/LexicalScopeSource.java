/*
 * Registry of scope suppliers that compute each scope on demand. Each supplier gets a fresh access
 * that joins the given symbol table with this source's positional lexical scopes.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;

class LexicalScopeSource extends ScopeRegistry {

    final ScopeSupplier[] suppliers;
    final LexicalScopes lexicalScopes;

    LexicalScopeSource(ScopeSupplier[] suppliers, LexicalScopes lexicalScopes) {
        this.suppliers = suppliers;
        this.lexicalScopes = lexicalScopes;
    }

    @Override
    Scope getScope(int index, SymbolTableAccess symbolTable) {
        // Nothing is stored, so every call recomputes the scope. CachingScopeSource can wrap this
        // registry to keep the results per index.
        return suppliers[index].compute(new LexicalScopeAccess(this, symbolTable));
    }

    @Override
    ScopeSupplier get(int index) {
        return suppliers[index];
    }

    @Override
    int size() {
        return suppliers.length;
    }
}
