/*
 * Resolves a member name relative to the symbols one object handle is known by, keeping only found
 * handles that the stored handle is the same as or a parent of. A name lookup appends the name to
 * each non-synthetic symbol of the handle and looks the result up through SymbolTableAccess. The
 * hits are filtered with matchesHandle and unioned in a lazy builder. The listing variant scans
 * symbol-to-handles pairs whose left part intersects the handle's symbols, then keys the filtered
 * handles by each symbol's last segment.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

final class SymbolScope extends Scope {

    private final ObjectHandle handle;
    private static final String TO_STRING_PREFIX = decode("".toCharArray());

    public SymbolScope(ObjectHandle handle) {
        this.handle = handle;
    }

    @Override
    public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess access) {
        getStringTable();
        Symbols names = access.getNames(handle);
        // With no symbols for the handle the name cannot be resolved here, and this is reported as
        // null rather than as empty handles.
        if (names == null || names.isEmpty()) {
            return null;
        }
        if (names.isSingleValue()) {
            Symbol symbol = names.singleOrThrow();
            // A sole symbol that is synthetic skips this block and reaches the final return null.
            if (!symbol.isSynthetic()) {
                ObjectHandles result = access.findHandles(symbol.append(name));
                if (result == null) {
                    return null;
                }
                if (result.isSingleValue()) {
                    if (matchesHandle(result.singleOrThrow())) {
                        return result;
                    }
                    // Found but not under this handle gives empty handles, which callers can tell
                    // apart from null for not found.
                    return ObjectHandles.empty();
                } else if (!result.isEmpty()) {
                    SingleOrMultiValueBuilder.Lazy builder = SingleOrMultiValueBuilder.newLazyUnionBuilder();
                    for (ObjectHandle singleResult : result) {
                        if (matchesHandle(singleResult)) {
                            builder.add(singleResult);
                        }
                    }
                    // toValue is empty when no hit matched, so hits none of which descend from
                    // handle become empty handles.
                    return (ObjectHandles) builder.toValue().orElse(ObjectHandles.empty());
                } else {
                    // Reached only for a non-null result that is empty; that result is returned
                    // unchanged.
                    return result;
                }
            }
        } else {
            // The builder is created on the first lookup that returns non-null. So null comes back
            // only when every symbol is synthetic or finds nothing. Symbols A and B where only
            // A.name exists, but none of its hits match, give empty handles rather than null.
            SingleOrMultiValueBuilder.Lazy builder = null;
            for (Symbol symbol : names) {
                if (!symbol.isSynthetic()) {
                    ObjectHandles result = access.findHandles(symbol.append(name));
                    if (result == null) {
                        continue;
                    }
                    if (builder == null) {
                        builder = SingleOrMultiValueBuilder.newLazyUnionBuilder();
                    }
                    if (result.isSingleValue()) {
                        if (matchesHandle(result.singleOrThrow())) {
                            // Here the ObjectHandles value itself is added, whereas the loop below
                            // adds individual ObjectHandle elements.
                            builder.add(result);
                        }
                        continue;
                    }
                    for (ObjectHandle singleResult : result) {
                        if (matchesHandle(singleResult)) {
                            builder.add(singleResult);
                        }
                    }
                }
            }
            return builder == null ? null : (ObjectHandles) builder.toValue().orElse(ObjectHandles.empty());
        }
        return null;
    }

    @Override
    protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess access) {
        // Wraps the single lookup, which may be null, in a one-element stream.
        return StreamEx.of(getObjectHandles(name, access));
    }

    @Override
    protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess access) {
        Symbols names = access.getNames(handle);
        if (names == null || names.isEmpty()) {
            return EntryStream.empty();
        }
        // Symbols whose left part is null are dropped before intersects is called. Keys become
        // last segments, so two symbols ending in the same segment produce two entries with equal
        // keys.
        return access.symbolsToHandles()
                .filterKeys(path -> path.left() != null && names.intersects(path.left()))
                .mapValues(handles -> handles.filter(this::matchesHandle))
                .mapKeys(Symbol::lastSegment);
    }

    /**
     * True for the stored handle itself and for any handle it is a parent of, as isSameOrParentOf
     * decides.
     */
    private boolean matchesHandle(ObjectHandle item) {
        return handle.isSameOrParentOf(item);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + handle;
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            // Seven masks rotate by index. Each is XORed with a fixed value into the char in place
            // before the string is interned.
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] ^= 62 ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
