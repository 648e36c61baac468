/*
 * Gives a lexical scope supplier its scope access. Name, symbol and entry queries pass straight
 * through to the wrapped symbol table access. at() answers positional scope lookups from the
 * owning source's lexical scopes instead, so the two halves draw on different data.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import one.util.streamex.EntryStream;

import org.jspecify.nullness.Nullable;

class LexicalScopeAccess implements ScopeAccess {
    final LexicalScopeSource source;
    private final SymbolTableAccess access;

    LexicalScopeAccess(LexicalScopeSource source, SymbolTableAccess access) {
        this.source = source;
        this.access = access;
    }

    @Override
    @Nullable
    public Symbols getNames(ObjectHandle object) {
        return access.getNames(object);
    }

    @Override
    public EntryStream<Symbol, ObjectHandles> symbolsToHandles() {
        return access.symbolsToHandles();
    }

    @Override
    @Nullable
    public ObjectHandles findHandles(Symbol name) {
        return access.findHandles(name);
    }

    @Override
    public SymbolTableEntries entriesOf(ObjectHandle handle) {
        return access.entriesOf(handle);
    }

    @Override
    public Scope at(int position, int options) {
        // Takes no input from the symbol table access, so two accesses built from the same source
        // answer at() from the same lexical scopes.
        return source.lexicalScopes.atPosition(position, options);
    }
}
