/*
 * Steps through an IntegerRange from left toward right, one value per call, moving up for
 * increasing ranges and down otherwise.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator for iterating over an integer range
 */
public class IntegerRangeIterator implements Iterator<Integer> {
    private final IntegerRange range;
    /**
     * The next value to hand out; it starts at left and moves by one each step.
     */
    private int current;

    public IntegerRangeIterator(final IntegerRange range) {
        this.range = range;
        current = range.left();
    }

    @Override
    public boolean hasNext() {
        // For example, 3 downto 1 yields 3, 2, 1 and then stops at 0. IntegerRange.NULL (0 to -1,
        // increasing) yields nothing, because 0 > -1.
        if (range.increasing()) {
            if (current <= range.right()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (current >= range.right()) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public Integer next() {
        int flags = ViewItem.getFlags();
        if (!hasNext())
            throw new NoSuchElementException();
        final int result = current;
        final int delta = (range.increasing()) ? 1 : -1;
        current = current + delta;
        if (ObjectHandles.getTag() != null) {
            flags++;
            ViewItem.setFlags(flags);
        }
        return result;
    }

    @Override
    public void remove() {
        // Values are computed from the range, so there is nothing to remove.
        throw new UnsupportedOperationException();
    }
}
