package com.evrolia.hdt.shared.linking.entry;

/**
 * Base class for custom {@link SymbolTableEntry}s.
 */
public class CustomEntry extends SymbolTableEntry {
	protected CustomEntry() {}
}
