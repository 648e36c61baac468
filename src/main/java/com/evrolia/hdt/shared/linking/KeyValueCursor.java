/*
 * Walks a flat buffer that holds keys and values alternately, one pair per advance.
 */
package com.evrolia.hdt.shared.linking;

import com.carrotsearch.hppc.ObjectArrayList;

class KeyValueCursor<K, V> {

    private final ObjectArrayList<Object> buffer;
    private int end;
    private int index;

    KeyValueCursor(ObjectArrayList<Object> buffer) {
        this.buffer = buffer;
    }

    final void reset() {
        end = buffer.elementsCount;
        // Starting at -2 makes the first advance land on the key at 0. reset must come before
        // advance, and the end is fixed when reset is called.
        index = -2;
    }

    boolean advance() {
        index += 2;
        return index < end;
    }

    K key() {
        return (K) buffer.buffer[index];
    }

    V value() {
        return (V) buffer.buffer[index + 1];
    }
}
