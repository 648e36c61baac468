/*
 * Hides a wrapped scope from lookups by name while still exposing its full listing. Both
 * name-based methods report nothing for any name: the single lookup returns null and the stream
 * lookup returns an empty stream. Only the enumeration of all names reaches the wrapped scope.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

class NestedScope extends Scope {

    private final Scope scope;
    private static final String TO_STRING_PREFIX = decode("".toCharArray());

    NestedScope(Scope scope) {
        this.scope = scope;
    }

    @Override
    public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess access) {
        // Null rather than empty handles, so this scope never claims an answer for a single name.
        return null;
    }

    @Override
    protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess access) {
        return StreamEx.empty();
    }

    @Override
    protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess access) {
        // Uses the same inherited getAllObjectHandles route that MappedScope and EntryClassScope
        // use for their delegates.
        return getAllObjectHandles(scope, access);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + scope + "";
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            // The mask is picked from seven values by index and XORed, together with a fixed
            // value, into each char in place.
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[index] ^= 92 ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
