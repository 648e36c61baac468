package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.Map;

public interface SymbolTableContribution {

	/**
	 * The symbol table entries per object handle.
	 */
	Map<ObjectHandle, SymbolTableEntries> entries();


	/**
	 * The symbols under which each object handle can be referenced.
	 */
	Map<ObjectHandle, Symbols> names();

}
