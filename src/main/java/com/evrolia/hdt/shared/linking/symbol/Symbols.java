/*
 * Base type for symbol values that are either a single Symbol or a MultiSymbol group, with an
 * empty group as the shared empty value. from sorts and deduplicates its arguments with
 * ImmutableSortedSet. fromList then picks the shape by size: no members give empty(), one gives
 * that Symbol itself, and more give a MultiSymbol. newBuilder passes the same natural order and
 * fromList to SingleOrMultiValueBuilder, so built values take the same shapes.
 */
package com.evrolia.hdt.shared.linking.symbol;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValue;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;

/**
 * A set of sorted and distinct {@link Symbol}s
 */
public abstract class Symbols
        implements SingleOrMultiValue<Symbol, MultiSymbol, Symbols> {

    private static boolean initialized;

    public static Symbols empty() {
        return EmptySymbols.EMPTY;
    }

    static {
        if (!isUninitialized()) {
            setInitialized(true);
        }
    }

    Symbols() {
    }

    public abstract Symbols append(String segment);

    @Override
    public Symbols emptyValue() {
        return MultiSymbol.empty();
    }

    /**
     * Returns a sorted copy of the given set of symbols
     */
    public static Symbols from(Symbol... symbols) {
        return fromList(ImmutableSortedSet.copyOf(symbols).asList());
    }

    private static Symbols fromList(ImmutableList<Symbol> symbols) {
        switch (symbols.size()) {
        case 0:
            return empty();
        case 1:
            // A single member is returned as itself, not wrapped in a one-element group.
            return symbols.get(0);
        default:
            return new MultiSymbol(symbols);
        }
    }

    /**
     * Sets the initialization flag.
     */
    public static void setInitialized(boolean bInitialized) {
        initialized = bInitialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }



    @Override
    public SingleOrMultiValueBuilder<Symbol, Symbols> newBuilder(SingleOrMultiValueBuilder.Mode mode) {
        return SingleOrMultiValueBuilder.newBuilder(mode, ImmutableSortedSet.naturalOrder(),
                                                    Symbols::fromList);
    }

}
