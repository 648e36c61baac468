/*
 * Holds a symbol table contribution as two immutable maps fixed at construction, one from handle
 * to entries and one from handle to names, returned as is on every call.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

class FixedSymbolTableContribution implements SymbolTableContribution {

    /**
     * The two maps are not checked against each other, so a handle may have entries without names
     * or names without entries.
     */
    private final ImmutableMap<ObjectHandle, SymbolTableEntries> entryMap;
    private final ImmutableMap<ObjectHandle, Symbols> nameMap;

    FixedSymbolTableContribution(ImmutableMap<ObjectHandle, SymbolTableEntries> entryMap,
            ImmutableMap<ObjectHandle, Symbols> nameMap) {
        this.entryMap = entryMap;
        this.nameMap = nameMap;
    }

    @Override
    public ImmutableMap<ObjectHandle, SymbolTableEntries> entries() {
        return entryMap;
    }

    @Override
    public ImmutableMap<ObjectHandle, Symbols> names() {
        return nameMap;
    }

}
