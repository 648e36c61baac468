package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;

import org.jspecify.nullness.Nullable;

/**
 * A type definition.
 */
public abstract class Type extends SymbolTableEntry {
	protected Type() {}

	/**
	 * Returns the base type of this type; this type itself by default.
	 */
	@Nullable
	public Type baseType(@SuppressWarnings("unused") SymbolTableAccess _accesss) {
		return this;
	}
}
