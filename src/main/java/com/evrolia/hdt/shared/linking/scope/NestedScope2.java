/*
 * Resolves names against the symbol table as symbols one segment below the parent symbols, or as
 * top-level symbols when there is no parent. GLOBAL is the shared instance without a parent.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import one.util.streamex.EntryStream;

import org.jspecify.nullness.Nullable;

/**
 * The scope of the symbols one segment below the given parent symbols; without parent, the scope of the top-level
 * symbols.
 */
final class NestedScope2 extends Scope {

	static final Scope GLOBAL = new NestedScope2(null);

	private final @Nullable Symbols parent;

	NestedScope2(@Nullable Symbols parent) {
		this.parent = parent;
	}

	@Override
	public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess sta) {
		// Without a parent, the name itself forms the symbol; otherwise it is appended to the
		// parent symbols.
		return parent == null ? sta.findHandles(Symbol.of(name)) : sta.findHandles(parent.append(name));
	}

	@Override
	protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess sta) {
		// Keeps the entries with no left part when there is no parent, or those whose left part
		// intersects the parent. It then cuts the keys to their last segment so they match the
		// names that getObjectHandles takes.
		return sta.symbolsToHandles()
				.filterKeys(symbol -> parent == null ? symbol.left() == null
						: symbol.left() != null && parent.intersects(symbol.left()))
				.mapKeys(Symbol::lastSegment);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + '(' + parent + ')';
	}
}
