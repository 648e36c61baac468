/*
 * Steps through a flat key/value buffer in the style of a spliterator's tryAdvance: each test
 * hands the next pair to the consumer and returns false once the buffer is used up.
 */
package com.evrolia.hdt.shared.linking;

import com.carrotsearch.hppc.ObjectArrayList;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

class MapEntryPredicate implements Predicate<Consumer<Map.Entry<Object, Object>>> {
    private final ObjectArrayList<Object> buffer;
    int index;
    final LinkingEntryBuffer owner;

    MapEntryPredicate(final LinkingEntryBuffer owner, final ObjectArrayList<Object> buffer) {
        this.owner = owner;
        this.buffer = buffer;
        index = 0;
    }

    @Override
    public boolean test(final Consumer<Map.Entry<Object, Object>> action) {
        if (index < buffer.elementsCount) {
            // The two gets run left to right, so index moves on by two per call. Map.entry throws
            // NullPointerException on a null key or value.
            action.accept(Map.entry(buffer.get(index++), buffer.get(index++)));
            return true;
        }
        return false;
    }
}
