package com.evrolia.hdt.shared.linking;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import one.util.streamex.EntryStream;

public final class SymbolTable implements SymbolTableAccess {

	public static SymbolTable empty() {
		return emptyTable;
	}


	private final Map<ObjectHandle, SymbolTableEntries> entriesByHandle;
	private final Map<Symbol, ObjectHandles> handlesBySymbol;
	private final Map<ObjectHandle, Symbols> symbolsByHandle;

	private static final String[] texts;
	private static final SymbolTable emptyTable;

	static {
		String[] decoded = new String[2];
		unpack("", '\u0002', 87, decoded, 0);
		texts = decoded;
		emptyTable = new SymbolTable(ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
	}


	SymbolTable(
   Map<ObjectHandle, SymbolTableEntries> entries, Map<Symbol, ObjectHandles> handles, Map<ObjectHandle, Symbols> names
) {
		entriesByHandle = entries;
		handlesBySymbol = handles;
		symbolsByHandle = names;
	}


	public Map<ObjectHandle, Symbols> handlesToSymbols() {
		return Collections.unmodifiableMap(symbolsByHandle);
	}


	@Override
	public EntryStream<Symbol, ObjectHandles> symbolsToHandles() {
		return EntryStream.of(handlesBySymbol);
	}


	/** Gets the symbol table entries per handle. */
	public Map<ObjectHandle, SymbolTableEntries> handlesToEntries() {
		return Collections.unmodifiableMap(entriesByHandle);
	}


	public boolean hasEntry(ObjectHandle target) {
		return entriesByHandle.containsKey(target);
	}

	@Override
	public SymbolTableEntries entriesOf(ObjectHandle target) {
		return entriesByHandle.get(target);
	}


	@Override
	public ObjectHandles findHandles(Symbol name) {
		return handlesBySymbol.get(name);
	}

	@Override
	public Symbols getNames(ObjectHandle handle) {
		return symbolsByHandle.get(handle);
	}

	@Override
	public String toString() {
		Map<ObjectHandle, SymbolTableEntries> contribution = new TreeMap<>(ObjectHandle.prettyComparator());
		contribution.putAll(entriesByHandle);
		return Joiner // @formatter:off
					.on("\n").withKeyValueSeparator(texts[0]).join(contribution)
				+ '\n'
				+ Joiner.on("\n").withKeyValueSeparator(texts[1]).join(new TreeMap<>(handlesBySymbol)); // @formatter:on
	}

	/**
	 * Unpacks XOR-masked strings into the target array, starting at the given index. Every string after the first is
	 * preceded by a char holding its length. Returns the index after the last unpacked string.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
		int[] masks = {83, 109, 29, 26, 47, 29, 120};
		int length = firstLength;
		int offset = 0;
		while (true) {
			char[] chars = packed.substring(offset, offset + length).toCharArray();
			int position = 0;
			do {
				chars[position] = (char) (chars[position] ^ key ^ masks[position % 7]);
				position++;
			} while (position < chars.length);
			target[index++] = new String(chars).intern();
			offset += length;
			if (offset >= packed.length()) {
				return index;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}
}
