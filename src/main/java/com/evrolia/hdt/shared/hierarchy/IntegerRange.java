package com.evrolia.hdt.shared.hierarchy;

/**
 * A range of integers, similar to the HDL range. A range can be increasing or decreasing and provides an iterator over
 * its elements.
 */
public abstract class IntegerRange implements Iterable<Integer> {
    final public static IntegerRange NULL;
    private static final String separators[];

    static {
        // Masked strings: the first one has a fixed length, each following one is preceded by its length
        final String packed = "";
        final int[] mask = new int[] { 24, 90, 33, 97, 2, 79, 127 };
        final String[] decoded = new String[2];
        int count = 0;
        int segmentLength = 4;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (36 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        separators = decoded;
        NULL = create(0, -1, true);
    }

    public static IntegerRange create(final int left, final int right, final boolean increasing) {
        return new SimpleIntegerRange(left, right, increasing);
    }

    /**
     * @return left side of the range
     */
    public abstract int left();

    /**
     * @return right side of the range
     */
    public abstract int right();

    /**
     * @return true if increasing range
     */
    public abstract boolean increasing();

    /**
     * @return number of elements in range
     */
    public int getSize() {
        if (increasing()) {
            if (left() <= right()) {
                return right() - left() + 1;
            }
        } else {
            if (left() >= right()) {
                return left() - right() + 1;
            }
        }
        return 0;
    }

    public boolean contains(final int position) {
        if (increasing()) {
            if (left() <= position && right() >= position) {
                return true;
            } else {
                return false;
            }
        } else {
            if (right() <= position && left() >= position) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public String toString() {
        final String seperator = (increasing()) ? separators[0] : separators[1];
        return new StringBuilder().append(left()).append(seperator).append(right()).toString();
    }

    @Override
    public IntegerRangeIterator iterator() {
        return new IntegerRangeIterator(this);
    }
}
