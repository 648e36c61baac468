/*
 * Represents a named segment on top of an optional left symbol, such as bar in foo.bar. A null
 * left makes the symbol top-level. The hash is cached when the symbol is built, and equals checks
 * it first.
 */
package com.evrolia.hdt.shared.linking.symbol;

import java.util.Objects;

import org.jspecify.nullness.Nullable;

/**
 * A symbol whose last part is a named segment, such as {@code bar} in {@code foo.bar}.
 */
final class SegmentSymbol extends Symbol {
    private final @Nullable Symbol left;
    private final String segment;
    private final short depth;
    private final int hash;

    static SegmentSymbol create(@Nullable Symbol left, String segment) {
        return new SegmentSymbol(left, Objects.requireNonNull(segment));
    }

    private SegmentSymbol(@Nullable Symbol left, String segment) {
        this.left = left;
        this.segment = segment;
        this.depth = incDepth(left);
        // Objects.hashCode gives 0 for a null left, so the hash of a top-level symbol is just the
        // hash of its segment.
        this.hash = 31 * Objects.hashCode(left) + segment.hashCode();
    }

    @Override
    public @Nullable Symbol left() {
        return left;
    }

    @Override
    protected short depth() {
        return depth;
    }

    @Override
    public String lastSegment() {
        return segment;
    }

    @Override
    protected void appendSegmentToString(StringBuilder builder) {
        // The dot is written only when there is a left part, so a top-level symbol prints as foo
        // and a nested one adds .bar after the text of its left.
        if (left != null) {
            builder.append('.');
        }
        builder.append(segment);
    }

    @Override
    protected int kindPriority() {
        return 2;
    }

    /** Compares the last segments only. */
    int shallowCompare(SegmentSymbol other) {
        // Uses String.compareTo on the segments alone and ignores the left parts.
        return segment.compareTo(other.segment);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SegmentSymbol)) {
            return false;
        }
        SegmentSymbol other = (SegmentSymbol) object;
        // The hash is compared first so that unequal symbols are usually rejected before the
        // strings are compared.
        return hash == other.hash && segment.equals(other.segment) && Objects.equals(left, other.left);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
