/*
 * Answers every name lookup with the same preset handles, ignoring both the name and the access.
 * Listing all names yields nothing, so the preset result is reachable only by asking for a
 * specific name.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

class FixedScope extends Scope {
    private final ObjectHandles result;
    private static final String TO_STRING_PREFIX = decode("".toCharArray());

    FixedScope(ObjectHandles result) {
        this.result = result;
    }

    @Override
    public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess access) {
        return result;
    }

    @Override
    protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess access) {
        // Always a one-element stream, in contrast to the empty listing returned by the name-less
        // variant below.
        return StreamEx.of(result);
    }

    @Override
    protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess access) {
        // Empty because this scope has no name of its own to pair with result; callers that
        // enumerate names never see the preset handles.
        return EntryStream.empty();
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + result;
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            // The index modulo seven selects the mask. That mask is combined with a fixed value
            // and XORed into each char in place, and the resulting string is interned.
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] ^= 66 ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
