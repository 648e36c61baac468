/*
 * Delegates every lookup to a scope chosen at call time from the symbol table entries that the
 * stored handles map to, optionally narrowed to entries of one class. All three lookup methods
 * call resolveScope first. The entries are therefore read afresh from the given SymbolTableAccess
 * on each call, and nothing is kept between calls.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntry;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.ArrayList;
import java.util.List;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

final class EntryClassScope extends Scope {
    private final ObjectHandles handles;
    /**
     * Null means no filtering: resolveScope then returns the combined scope of all entries
     * unchanged.
     */
    private final Class<? extends SymbolTableEntry> entryType;
    private static final String TO_STRING_PREFIX = decode("".toCharArray());

    EntryClassScope(ObjectHandles handles, @Nullable Class<? extends SymbolTableEntry> entryType) {
        this.handles = handles;
        this.entryType = entryType;
    }

    @Override
    public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess access) {
        return resolveScope(access).getObjectHandles(name, access);
    }

    @Override
    protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess access) {
        return getAllObjectHandles(resolveScope(access), name, access);
    }

    @Override
    protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess access) {
        return getAllObjectHandles(resolveScope(access), access);
    }

    /**
     * With a single entry, the entries object itself is tested against entryType, giving its scope
     * or an empty one. With more than one, the scope of each matching entry is collected and
     * merged through Scope.fromScopes, so three entries of which two match give a scope over just
     * those two. Otherwise the entries' own scope is used, which includes the case where entryType
     * is null.
     */
    private Scope resolveScope(SymbolTableAccess access) {
        getStringTable();
        SymbolTableEntries symbolTableEntries = access.entriesOf(handles);
        if (entryType != null) {
            if (symbolTableEntries.isSingleValue()) {
                if (entryType.isInstance(symbolTableEntries)) {
                    return symbolTableEntries.scope();
                } else {
                    return empty();
                }
            }
            // A cardinality of zero is neither single nor above one, so it falls past this branch
            // to the unfiltered scope at the end.
            if (symbolTableEntries.cardinality() > 1) {
                List<Scope> scopes = new ArrayList<>();
                for (SymbolTableEntry entry : symbolTableEntries) {
                    if (entryType.isInstance(entry)) {
                        scopes.add(entry.scope());
                    }
                }
                // When no entry matches, the list handed over is empty.
                return Scope.fromScopes(scopes);
            }
        }
        return symbolTableEntries.scope();
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + handles + "";
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            // The mask cycles every seven characters. Each char is changed in place on the given
            // array, and the result is interned.
            switch (index % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[index] ^= 51 ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
