/*
 * Holds one shared empty SymbolTableEntries, backed by a MultiSymbolTableEntry over an empty
 * immutable list.
 */
package com.evrolia.hdt.shared.linking.entry;

import com.google.common.collect.ImmutableList;

final class EntryConstants {

	private EntryConstants() {
	}

	/**
	* The empty entry list.
	*/
	static final SymbolTableEntries EMPTY =  new MultiSymbolTableEntry(ImmutableList.of());

}
