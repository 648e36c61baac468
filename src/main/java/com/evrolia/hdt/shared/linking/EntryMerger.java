/*
 * Merges handle-to-entries pairs into the owning builder's map, and done() must be called once
 * after every pair has been accepted. A handle still marked Uncomputed gets its new value in
 * place. A handle absent from the map is held back until done() writes it. Any other existing
 * value is accepted only when it and the incoming value are both Unresolvable; any other
 * combination fails an enabled assertion or is logged as an error.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.Uncomputed;
import com.evrolia.hdt.shared.linking.entry.Unresolvable;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;

import java.util.function.BiConsumer;

class EntryMerger implements BiConsumer<ObjectHandle, SymbolTableEntries> {
    final SymbolTableBuilder owner;

    EntryMerger(SymbolTableBuilder owner) {
        this.owner = owner;
    }

    /**
     * Holds entries for handles the owner's map does not contain yet, until done() copies them in.
     */
    final LinkingEntryBuffer<ObjectHandle, SymbolTableEntries> collector = new LinkingEntryBuffer<>();

    @Override
    public void accept(ObjectHandle objectHandle, SymbolTableEntries entry) {
        // replace succeeds only while the current value is Uncomputed, so a missing key or an
        // already computed value falls through to the checks below.
        if (!owner.entries.replace(objectHandle, Uncomputed.instance(), entry)) {
            SymbolTableEntries existing = owner.entries.get(objectHandle);
            if (existing == null) {
                collector.put(objectHandle, entry);
            } else {
                assert existing == Unresolvable.instance()
                        && entry == existing : conflictMessage(objectHandle, entry, existing);
                if (existing != Unresolvable.instance() || entry != existing) {
                    owner.log.error(conflictMessage(objectHandle, entry, existing));
                }
            }
        }
    }

    private String conflictMessage(ObjectHandle objectHandle, SymbolTableEntries entry, SymbolTableEntries existing) {
        return String.format(conflictFormat, objectHandle, existing, entry);
    }

    void done() {
        collector.putAllInto(true, owner.entries);
    }

    private static final String conflictFormat = "";
}
