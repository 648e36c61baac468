package com.evrolia.hdt.shared.linking.entry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValue;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.scope.Scope;

import java.util.function.Supplier;

/**
 * Container for zero, one or more {@link SymbolTableEntry}s as a {@link SingleOrMultiValue}.
 */
public abstract class SymbolTableEntries implements SingleOrMultiValue<SymbolTableEntry, MultiSymbolTableEntry,
	SymbolTableEntries>, Supplier<Scope> {

	private static int[] lazyMarker = null;

	static {
		if(getLazyMarker() != null)
			setLazyMarker(new int[2]);
	}

	SymbolTableEntries() {}// package-private: subclasses only within this package

	public static SymbolTableEntries empty() {
		return EntryConstants.EMPTY;
	}

	/** The {@link Scope} to be used for handle resolution in the current context. */
	public abstract Scope scope();

	/** Calls {@link #scope()}. */
	@Override
	public final Scope get() {
		return scope();
	}

	/**
	 * Returns {@link Unresolvable} if nothing is contained, and this otherwise.
	 */
	public abstract SymbolTableEntries orUnresolvable();

	/** The singleton {@link #empty()}. */
	@Override
	public SymbolTableEntries emptyValue() {
		return SymbolTableEntries.empty();
	}

	@Override
	public SingleOrMultiValueBuilder<SymbolTableEntry, SymbolTableEntries> newBuilder(
		SingleOrMultiValueBuilder.Mode mode
	) {
		return SingleOrMultiValueBuilder.newBuilder(
			mode,
			ImmutableSet.builder(),
			SymbolTableEntries::fromList
		);
	}

	private static SymbolTableEntries fromList(ImmutableList<SymbolTableEntry> entries) {
		switch (entries.size()) {
			case 0:
				return empty();
			case 1:
				return entries.get(0);
			default:
				return new MultiSymbolTableEntry(entries);
		}
	}

	public static void setLazyMarker(int[] marker) {
		lazyMarker = marker;
	}

	public static int[] getLazyMarker() {
		return lazyMarker;
	}
}
