package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

/**
 * A symbol table entry with a {@linkplain #type() type}.
 */
public abstract class TypedObject extends SymbolTableEntry {
	public abstract ObjectHandles type();
}
