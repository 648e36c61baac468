/*
 * Holds the one shared empty Symbols value: a MultiSymbol with no members.
 */
package com.evrolia.hdt.shared.linking.symbol;

import com.google.common.collect.ImmutableList;

final class EmptySymbols {
    private EmptySymbols() {
    }

    static final Symbols EMPTY = new MultiSymbol(ImmutableList.of());
}
