/*
 * Base for positioned source spans in linking. Ordering is by start, then by length, then by kind,
 * so an enclosing region sorts ahead of the regions it contains.
 */
package com.evrolia.hdt.shared.linking;

/**
 * Something in source code which is relevant to the linking process.
 */
abstract class LinkingRegion implements Comparable<LinkingRegion> {
    abstract int position();

    abstract int length();

    abstract int kind();

    final int endExclusive() {
        return position() + length();
    }

    boolean encloses(final int position) {
        // Half-open: a region at 10 with length 5 encloses positions 10 to 14 but not 15. A
        // zero-length region encloses no position.
        return position() <= position && position() + length() > position;
    }

    boolean encloses(final LinkingRegion elem) {
        // Shared ends are allowed, so every region encloses itself, and a zero-length region at 15
        // counts as inside 10+5.
        return position() <= elem.position() && position() + length() >= elem.position() + elem.length();
    }

    @Override
    public abstract boolean equals(Object other);

    @Override
    public abstract int hashCode();

    @Override
    public int compareTo(final LinkingRegion o) {
        int c = Integer.compare(position(), o.position());
        if (c != 0) {
            return c;
        }
        // at the same position, longer (enclosing) regions come first
        c = -Integer.compare(length(), o.length());
        if (c != 0) {
            return c;
        }
        // Equal spans are ordered by the constants below, ascending: NAMESPACE, then SPLITTER,
        // then DECLARATION.
        return Integer.compare(kind(), o.kind());
    }

    static final int NAMESPACE = 0;
    static final int SPLITTER = 1;
    static final int DECLARATION = 2;
}
