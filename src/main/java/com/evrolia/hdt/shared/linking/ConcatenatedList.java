/*
 * Read-only list view that shows two lists one after the other, holding references to both rather
 * than copies.
 */
package com.evrolia.hdt.shared.linking;

import java.util.AbstractList;
import java.util.List;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * Concatenation of two lists.
 */
class ConcatenatedList<E> extends AbstractList<E> {
    private final List<E> first, second;

    public static <E> @Nullable List<E> concat(@Nullable List<E> first, @Nullable List<E> second) {
        // An absent or empty side collapses to the other side, so a view is built only when both
        // sides are non-empty. When both are null or empty the result is first, which may be null.
        return second == null || second.isEmpty() //
                ? first
                : first == null || first.isEmpty() //
                        ? second
                        : new ConcatenatedList<>(first, second);
    }

    private ConcatenatedList(List<E> first, List<E> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Stream<E> stream() {
        return StreamEx.of(first).append(second.stream());
    }

    @Override
    public E get(int index) {
        // Indexes below first's size go to first. For example, with sizes 3 and 2, index 4 maps to
        // second.get(1).
        return first.size() > index //
                ? first.get(index)
                : second.get(index - first.size());
    }

    @Override
    public int size() {
        return first.size() + second.size();
    }
}
