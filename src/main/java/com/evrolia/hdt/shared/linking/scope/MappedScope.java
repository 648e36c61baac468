/*
 * Wraps a parent scope and passes each handle set the parent yields through a ScopeMapper, which
 * receives the looked-up name, the handles and the access. A single lookup tries the parent's
 * candidates in order and keeps the first one the mapper turns into a non-null value. The stream
 * lookups map every candidate lazily. Adding a further mapper composes it onto the existing one
 * rather than nesting another MappedScope.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.LinkingBuilderAssertions;
import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Iterator;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

final class MappedScope extends Scope {
    private final Scope parent;
    private final ScopeMapper mapper;
    /**
     * Two text pieces used by toString: index 1 goes before the parent and index 0 goes between
     * the parent and the mapper.
     */
    private static final String[] TO_STRING_PARTS;

    static {
        // The first chunk has a fixed length of 2, and the loop ends once position reaches the end
        // of the packed text. For example, chunk lengths 2 and 3 occupy positions 0-1, then a
        // length char at 2, then 3-5. Because parts holds two entries, the text must contain at
        // most two chunks.
        String packed = "";
        String[] parts = new String[2];
        int count = 0;
        int position = 0;
        int chunkLength = 2;
        while (true) {
            parts[count++] = decode(packed.substring(position, position + chunkLength).toCharArray());
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            // every further chunk is preceded by its length
            chunkLength = packed.charAt(position);
            position++;
        }
        TO_STRING_PARTS = parts;
    }

    MappedScope(Scope parent, ScopeMapper mapper) {
        // Checked only when assertions are enabled: mappers that LinkingBuilderAssertions reports
        // as capturing a builder are rejected.
        assert !LinkingBuilderAssertions.capturesBuilder(mapper);
        this.parent = parent;
        this.mapper = mapper;
    }

    @Override
    public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess access) {
        getStringTable();
        // Try-with-resources closes the parent stream even when the loop returns early on the
        // first non-null mapped value.
        try (StreamEx<ObjectHandles> stream = getAllObjectHandles(parent, name, access)) {
            Iterator<ObjectHandles> iterator = stream.iterator();
            while (iterator.hasNext()) {
                ObjectHandles result = mapper.map(name, iterator.next(), access);
                if (result != null) {
                    return result;
                }
            }
        }
        if (ObjectHandles.getTag() != null) {
            setStringTable("");
        }
        // Null means no candidate from the parent mapped to a value, including the case where the
        // parent yielded no candidates at all.
        return null;
    }

    @Override
    protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess access) {
        // Unlike getObjectHandles, null results from the mapper are not skipped here; they stay in
        // the stream as elements.
        return getAllObjectHandles(parent, name, access).map(o -> mapper.map(name, o, access));
    }

    @Override
    protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess access) {
        // mapToValue keeps each name key and replaces its handles with the mapper's result for
        // that same name.
        return getAllObjectHandles(parent, access).mapToValue((name, o) -> mapper.map(name, o, access));
    }

    @Override
    public Scope transformed(ScopeMapper mapper) {
        // Keeps the same parent and composes the existing mapper with the new one via andThan, so
        // repeated transforms stay a single MappedScope over the original parent.
        return new MappedScope(this.parent, this.mapper.andThan(mapper));
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[1] + parent + TO_STRING_PARTS[0] + mapper + "";
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] ^= 9 ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
