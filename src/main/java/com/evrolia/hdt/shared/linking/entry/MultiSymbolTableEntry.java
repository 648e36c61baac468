/*
 * Holds several symbol table entries as one immutable list and derives its behavior from that
 * list: the scope combines each entry's scope, equality and hashing follow the list, and an empty
 * instance turns into Unresolvable. SymbolTableEntries.fromList creates one only for lists of two
 * or more entries and returns empty() or the single entry otherwise.
 */
package com.evrolia.hdt.shared.linking.entry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.evrolia.hdt.shared.linking.control.MultiValue;
import com.evrolia.hdt.shared.linking.scope.Scope;

import org.jspecify.nullness.Nullable;

/**
 * The multi-value implementation of {@link SymbolTableEntries}.
 */
public final class MultiSymbolTableEntry extends SymbolTableEntries
		implements MultiValue<SymbolTableEntry, MultiSymbolTableEntry, SymbolTableEntries> {
	private final ImmutableList<SymbolTableEntry> items;
	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0016';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 16;
						break;
					case 1:
						key = 94;
						break;
					case 2:
						key = 98;
						break;
					case 3:
						key = 113;
						break;
					case 4:
						key = 99;
						break;
					case 5:
						key = 55;
						break;
					default:
						key = 75;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (112 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		STRINGS = decoded;
	}

	/**
	 * Created by the builder of {@link SymbolTableEntries}.
	 */
	MultiSymbolTableEntry(ImmutableList<SymbolTableEntry> items) {
		// A null list is rejected here, so every later method can use items without checking it.
		if (items == null) {
			throw new NullPointerException(STRINGS[1]);
		}
		this.items = items;
	}

	@Override
	public ImmutableList<SymbolTableEntry> asList() {
		return items;
	}

	@Override
	public Scope scope() {
		// Lists.transform gives a lazy view, so each entry's scope() is computed only when
		// Scope.fromScopes reads it; for entries A and B it receives A.scope() then B.scope(), in
		// list order.
		return Scope.fromScopes(Lists.transform(asList(), SymbolTableEntry::scope));
	}

	@Override
	public SymbolTableEntries orUnresolvable() {
		// Only an empty list maps to the Unresolvable singleton; any non-empty instance returns
		// itself.
		return isEmpty() ? Unresolvable.instance() : this;
	}

	@Override
	public boolean equals(@Nullable Object o) {
		// Equality depends only on the list, including its order, and hashCode uses the same list,
		// so equal instances always hash alike.
		return o == this ||
			o instanceof MultiSymbolTableEntry && items.equals(((MultiSymbolTableEntry) o).asList());
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public String toString() {
		// An empty instance prints a fixed text; otherwise a prefix is followed by the list's own
		// toString.
		return isEmpty() ? STRINGS[2] : STRINGS[0] + asList() + "";
	}
}
