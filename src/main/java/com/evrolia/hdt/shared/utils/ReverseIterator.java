/*
 * Walks a list from its last element to its first. It uses a ListIterator that starts at the end,
 * while Guava's AbstractIterator builds hasNext and next around computeNext.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.collect.AbstractIterator;

import java.util.List;
import java.util.ListIterator;

public class ReverseIterator<T> extends AbstractIterator<T> implements EvroliaHelper {

    private final ListIterator<T> iterator;

    public ReverseIterator(List<T> list) {
        iterator = list.listIterator(list.size());
    }

    @Override
    protected T computeNext() {
        if (iterator.hasPrevious()) {
            return iterator.previous();
        }
        return endOfData();
    }
}
