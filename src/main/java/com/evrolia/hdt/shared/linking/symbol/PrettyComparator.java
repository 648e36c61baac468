/*
 * Orders symbols for display. The deeper symbol is first walked left until both have the same
 * depth, and the two are then compared segment by segment from the first segment outward. Segment
 * symbols compare by their last segment's text. Parameterized symbols compare their type
 * parameters through compare again, and kindPriority ranks the two kinds against each other. When
 * the aligned prefixes tie, the shallower symbol comes first, so a.b precedes a.b.c.
 */
package com.evrolia.hdt.shared.linking.symbol;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class PrettyComparator implements Comparator<Symbol> {

    @SuppressWarnings({ "ComparatorResultComparison" })
    @Override
    public int compare(Symbol left, Symbol right) {
        // Records which side was deeper: -1 if right was shortened, 1 if left was. It is used only
        // when the aligned prefixes are equal.
        int sign = 0;
        short depthLeft = left.depth();
        short depthRight = right.depth();

        // Bring the deeper symbol up to the depth of the other one
        if (depthLeft < depthRight) {
            right = ascend(right, depthRight - depthLeft);
            sign = -1;
        } else if (depthLeft > depthRight) {
            left = ascend(left, depthLeft - depthRight);
            sign = 1;
        }

        // A difference in the aligned prefix wins over depth. For a.c against a.b.d, a.b.d is cut
        // to a.b, and c against b gives a positive result.
        int c = compareAligned(left, right);
        if (c != 0) {
            return c;
        }

        return sign;
    }


    /**
     * Follows left() the given number of times; callers pass the depth difference, so the result
     * has the other symbol's depth.
     */
    private Symbol ascend(Symbol symbol, int steps) {
        while (steps-- > 0) {
            symbol = symbol.left();
        }
        return symbol;
    }

    @SuppressWarnings({ "ComparatorResultComparison" })
    private int compareAligned(Symbol left, Symbol right) {
        // Catches shared prefix objects, and also the pair of nulls reached past the first
        // segment, which ends the recursion.
        if (left == right) {
            return 0;
        }

        // Both sides have equal depth here, so a null on only one side would mean the depths
        // disagree.
        if ((left == null) != (right == null)) {
            throw new AssertionError();
        }

        assert left != null;
        assert right != null;

        // The prefix is compared first, so the leftmost differing segment decides the order.
        int c = compareAligned(left.left(), right.left());
        if (c != 0) {
            return c;
        }

        int kindPriority = left.kindPriority();
        c = Integer.compare(kindPriority, right.kindPriority());
        if (c != 0) {
            return c;
        }

        // By the casts below, priority 1 is a parameterized symbol and 2 is a segment symbol; any
        // other value fails.
        switch (kindPriority) {
        case 1:
            return compareTypeParameters((ParameterizedSymbol) left, (ParameterizedSymbol) right);
        case 2:
            return compareLastSegment((SegmentSymbol) left, (SegmentSymbol) right);
        default:
            throw new AssertionError();
        }
    }

    private int compareLastSegment(SegmentSymbol left, SegmentSymbol right) {
        if (left.lastSegment() == right.lastSegment()) {
            return 0;
        }
        return left.lastSegment().compareTo(right.lastSegment());
    }

    private int compareTypeParameters(ParameterizedSymbol left, ParameterizedSymbol right) {
        int c;

        List<Symbol> leftParameters = left.typeParameters();
        List<Symbol> rightParameters = right.typeParameters();

        Iterator<Symbol> i = leftParameters.iterator();
        Iterator<Symbol> j = rightParameters.iterator();

        // Compares parameter pairs in order with the full comparison, then ranks the shorter list
        // first, so [x] comes before [x, y].
        while (i.hasNext() && j.hasNext()) {
            c = compare(i.next(), j.next());
            if (c != 0) {
                return c;
            }
        }

        return Integer.compare(leftParameters.size(), rightParameters.size());
    }

}
