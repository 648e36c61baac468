/*
 * Represents type-parameter symbols attached to a left symbol, such as baz(a,b). The depth and
 * hash are computed once when the symbol is built, so equals can reject on the hash first.
 * shallowCompare orders only by the parameters at this level, and kindPriority sets this kind
 * apart from segment symbols.
 */
package com.evrolia.hdt.shared.linking.symbol;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * A symbol with a list of type parameters attached, such as {@code baz(a,b)} for {@code baz}.
 */
final class ParameterizedSymbol extends Symbol {
    private final Symbol left;
    private final ImmutableList<Symbol> typeParameters;
    private final short depth;
    private final int hash;

    static ParameterizedSymbol create(Symbol left, List<Symbol> typeParameters) {
        // The left symbol is required, so a parameterized symbol always has a left part, unlike a
        // segment symbol. The parameter list is copied.
        return new ParameterizedSymbol(Objects.requireNonNull(left), ImmutableList.copyOf(typeParameters));
    }

    private ParameterizedSymbol(Symbol left, ImmutableList<Symbol> typeParameters) {
        this.left = left;
        this.typeParameters = typeParameters;
        this.depth = incDepth(left);
        // Combines the left symbol and the parameter list as 31 × left hash + list hash, matching
        // the fields that equals compares.
        this.hash = 31 * left.hashCode() + typeParameters.hashCode();
    }

    @Override
    public Symbol left() {
        return left;
    }

    @Override
    protected short depth() {
        return depth;
    }

    /** The last segment of the parameterized symbol. */
    @Override
    public String lastSegment() {
        // Reports the segment of its left symbol, so baz(a,b) yields baz.
        return left.lastSegment();
    }

    List<Symbol> typeParameters() {
        return typeParameters;
    }

    @Override
    protected void appendSegmentToString(StringBuilder builder) {
        // Appends directly after the text of the left symbol, with commas only between parameters.
        // An empty parameter list prints as ().
        builder.append('(');
        for (int i = 0; i < typeParameters.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            typeParameters.get(i).appendToString(builder);
        }
        builder.append(')');
    }

    @Override
    protected int kindPriority() {
        return 1;
    }

    /** Compares the type parameters only. */
    int shallowCompare(ParameterizedSymbol other) {
        // Compares pairwise up to the shorter length, then puts the shorter list first. For
        // example, (a) sorts before (a,b), and (a,c) versus (a,b) is decided by c versus b.
        int size = Math.min(typeParameters.size(), other.typeParameters.size());
        for (int i = 0; i < size; i++) {
            int c = typeParameters.get(i).compareTo(other.typeParameters.get(i));
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(typeParameters.size(), other.typeParameters.size());
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ParameterizedSymbol)) {
            return false;
        }
        ParameterizedSymbol other = (ParameterizedSymbol) object;
        // The hash is checked first as a cheap reject. Equal symbols always share a hash because
        // it is derived from the same fields.
        return hash == other.hash && left.equals(other.left) && typeParameters.equals(other.typeParameters);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
