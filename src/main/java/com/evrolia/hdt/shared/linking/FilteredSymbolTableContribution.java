/*
 * Presents a symbol table's entries and names as a contribution limited to handles that still pass
 * a validity predicate. Both maps are filtered live views over the table's own maps, each wrapped
 * together with the unfiltered map's size.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.Map;

class FilteredSymbolTableContribution implements SymbolTableContribution {
    private final SymbolTable symbols;
    private final Predicate<ObjectHandle> stillValid;
    final ProjectLinker linker;

    FilteredSymbolTableContribution(ProjectLinker linker, SymbolTable symbols,
            Predicate<ObjectHandle> stillValid) {
        this.linker = linker;
        this.symbols = symbols;
        this.stillValid = stillValid;
    }

    @Override
    public Map<ObjectHandle, SymbolTableEntries> entries() {
        Map<ObjectHandle, SymbolTableEntries> contents = symbols.handlesToEntries();
        // Maps.filterKeys returns a view, so the predicate runs again on each lookup and
        // iteration. FixedSizeMap is handed the full count, which includes handles the predicate
        // rejects.
        return new FixedSizeMap<>(Maps.filterKeys(contents, stillValid), contents.size());
    }

    @Override
    public Map<ObjectHandle, Symbols> names() {
        Map<ObjectHandle, Symbols> contents = symbols.handlesToSymbols();
        // Works the same way as entries(): a live filtered view reported with the unfiltered name
        // count.
        return new FixedSizeMap<>(Maps.filterKeys(contents, stillValid), contents.size());
    }
}
