package com.evrolia.hdt.shared.linking.symbol;

import com.evrolia.hdt.shared.linking.control.SingleValue;

import java.util.Comparator;
import java.util.List;

import org.jspecify.nullness.Nullable;

/**
 * Represents the <em>symbol</em> of an entity as a hierarchy of segments.
 *
 *     <p/>
 *
 *     This hierarchical data structure can be built using the {@link #append(String)} method and
 *     traversed by the {@link #left()} and {@link #lastSegment()} methods.
 */
public abstract class Symbol extends Symbols implements Comparable<Symbol>, SingleValue<Symbol, MultiSymbol, Symbols> {

    private static final Comparator<Symbol> prettyOrder;

    private static final Symbol evroliaSymbol;
    private static final Symbol unknownSymbol;
    private static final Symbol builtinSymbol;

    // Decodes the string constants and builds the base symbols.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0007';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                case 0:
                    salt = 122;
                    break;
                case 1:
                    salt = 90;
                    break;
                case 2:
                    salt = 104;
                    break;
                case 3:
                    salt = 60;
                    break;
                case 4:
                    salt = 66;
                    break;
                case 5:
                    salt = 41;
                    break;
                default:
                    salt = 20;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        prettyOrder = new PrettyComparator();
        evroliaSymbol = of(decoded[1]);
        unknownSymbol = evroliaSymbol.append(decoded[0]);
        builtinSymbol = evroliaSymbol.append(decoded[2]);
    }

    /**
     * Returns the depth of the given symbol plus one, or 0 if the given symbol is null.
     */
    protected static short incDepth(Symbol symbol) {
        return symbol == null ? 0 : (short) (symbol.depth() + 1);
    }

    public static Comparator<Symbol> prettyComparator() {
        return prettyOrder;
    }

    /**
     * Returns the symbol for unknown entities.
     */
    public static Symbol unknown() {
        return unknownSymbol;
    }

    /**
     * Returns the base symbol for internal entities.
     */
    public static Symbol evrolia() {
        return evroliaSymbol;
    }

    /**
     * Returns the base symbol for builtin entities.
     */
    public static Symbol builtin() {
        return builtinSymbol;
    }

    public static boolean isEvroliaSymbol(Symbol symbol) {
        return evrolia().equals(symbol.firstSegment());
    }

    /**
     * Returns a synthetic symbol consisting of the given last part.
     */
    public static Symbol synthetic(String localName) {
        return evrolia().append(localName);
    }

    public static Symbol of(String firstSegment) {
        return SegmentSymbol.create(null, firstSegment);
    }

    @Nullable
    public abstract Symbol left();

    /**
     * Returns the nesting depth of this symbol, the number of symbols to its left.
     */
    protected abstract short depth();

    /**
     * Returns the first segment. The {@code firstSegment} of symbol {@code foo.bar.baz()} is
     * {@code foo}.
     */
    public final Symbol firstSegment() {
        Symbol parent = this;
        while (parent.left() != null) {
            parent = parent.left();
        }
        return parent;
    }

    public boolean isSynthetic() {
        return evrolia().equals(firstSegment());
    }

    /**
     * Returns the last segment or {@code null} if this symbol does not contain a symbol segment.
     * The {@code lastSegment} of symbol {@code foo.bar.baz()} is {@code baz}.
     */
    @Nullable
    public abstract String lastSegment();

    @Override
    public final Symbol append(String segment) {
        return SegmentSymbol.create(this, segment);
    }

    /**
     * Constructs a new symbol by attaching a list of type parameters to this symbol.
     */
    public final Symbol withParameters(List<Symbol> typeParameters) {
        return ParameterizedSymbol.create(this, typeParameters);
    }

    protected final void appendToString(StringBuilder builder) {
        Symbol left = this.left();
        if (left != null) {
            left.appendToString(builder);
        }
        appendSegmentToString(builder);
    }

    protected abstract void appendSegmentToString(StringBuilder builder);

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        appendToString(builder);
        return builder.toString();
    }

    @Override
    public abstract boolean equals(Object object);

    @Override
    public abstract int hashCode();

    @SuppressWarnings("ComparatorResultComparison")
    @Override
    public final int compareTo(Symbol other) {
        if (this == other) {
            return 0;
        }

        int c = Integer.compare(hashCode(), other.hashCode());
        if (c != 0) {
            return c;
        }

        c = Integer.compare(kindPriority(), other.kindPriority());
        if (c != 0) {
            return c;
        }
        c = compareKind(other);
        if (c != 0) {
            return c;
        }

        Symbol leftMine = left();
        Symbol leftOther = other.left();

        if (leftMine == null) {
            return leftOther == null ? 0 : -1;
        }

        if (leftOther == null) {
            return 1;
        }

        return leftMine.compareTo(leftOther);
    }

    private int compareKind(Symbol other) {
        switch (kindPriority()) {
        case 1:
            return ((ParameterizedSymbol) this).shallowCompare((ParameterizedSymbol) other);
        case 2:
            return ((SegmentSymbol) this).shallowCompare((SegmentSymbol) other);
        default:
            throw new AssertionError();
        }
    }

    protected abstract int kindPriority();

    public final boolean isUnknown() {
        return this == unknown();
    }
}
