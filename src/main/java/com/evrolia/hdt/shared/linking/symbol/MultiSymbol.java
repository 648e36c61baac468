/*
 * Represents a group of several Symbol values kept in an immutable list, which Symbols.fromList
 * fills from a sorted, distinct set. Display and first-member lookup use the pretty order from
 * Symbol.prettyComparator, not the stored order. intersects instead compares the stored lists by
 * the natural Comparable order of Symbol. append extends every member with the same segment and
 * wraps the results in a new MultiSymbol.
 */
package com.evrolia.hdt.shared.linking.symbol;

import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.shared.linking.control.MultiValue;

import java.util.Collections;
import java.util.Comparator;

import org.jspecify.nullness.Nullable;

/**
 * Symbols is a sequence of {@link Symbol}s
 */
public final class MultiSymbol extends Symbols
        implements MultiValue<Symbol, MultiSymbol, Symbols> {

    /**
     * Members in the order given to the constructor; equals and hashCode depend on this order.
     */
    private final ImmutableList<Symbol> segments;

    private static final String[] STRINGS;

    // Decodes the string constants used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                case 0:
                    salt = 28;
                    break;
                case 1:
                    salt = 34;
                    break;
                case 2:
                    salt = 42;
                    break;
                case 3:
                    salt = 38;
                    break;
                case 4:
                    salt = 71;
                    break;
                case 5:
                    salt = 64;
                    break;
                default:
                    salt = 65;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (15 ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    /**
     * Rejects a null list, with STRINGS[1] as the exception message; a non-null list is stored as
     * given, without sorting.
     */
    MultiSymbol(ImmutableList<Symbol> segments) {
        if (segments == null) {
            throw new NullPointerException(STRINGS[1]);
        }
        this.segments = segments;
    }

    @Override
    public ImmutableList<Symbol> asList() {
        return segments;
    }

    @Override
    public ImmutableList<Symbol> asSortedList() {
        // Sorts a copy into pretty order and leaves the stored order unchanged.
        return ImmutableList.sortedCopyOf(Symbol.prettyComparator(), segments);
    }

    @Override
    @Nullable
    public Symbol firstOrNull() {
        if (isEmpty()) {
            return null;
        }
        // Takes the smallest member under the pretty order rather than the first stored element,
        // so the result does not depend on storage order.
        return Collections.min(asList(), Symbol.prettyComparator());
    }

    @Override
    public Symbols append(String segment) {
        // Keeps the member count: members a and b with segment c give a.c and b.c. The results are
        // stored in member order, not re-sorted.
        ImmutableList.Builder<Symbol> resultBuilder = ImmutableList
                .builderWithExpectedSize(segments.size());
        for (Symbol prefix : segments) {
            resultBuilder.add(prefix.append(segment));
        }
        return new MultiSymbol(resultBuilder.build());
    }

    @Override
    public boolean intersects(Symbols other) {
        // Passes both member lists with the natural order of Symbol, the order in which
        // Symbols.fromList stores members.
        return MultiValue.sortedIntersects(other.asList(), asList(), Comparator.naturalOrder());
    }

    @Override
    public String toString() {
        // Prints STRINGS[0] followed by the members in pretty order, so the text does not depend
        // on storage order.
        return STRINGS[0] + asSortedList() + "";
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof MultiSymbol) {
            MultiSymbol other = (MultiSymbol) object;
            // Lists compare element by element, so the same members stored in a different order
            // are not equal.
            return segments.equals(other.asList());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

}
