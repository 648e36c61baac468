/*
 * Holds the symbol table entries a scope was built from, as a ScopeSourceInfo that can travel as a
 * handle annotation. Equality, hashing and printing all rest on those entries alone, and a static
 * string table supplies the null-check message and the printed prefix.
 */
package com.evrolia.hdt.shared.linking.entry;

import java.util.Objects;

final class EntriesScopeSourceInfo extends ScopeSourceInfo {

	private final SymbolTableEntries entries;
	private static final String[] STRINGS;

	static {
		// Decodes the string table
		String[] strings = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0016';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 108;
					break;
				case 4:
					key = 55;
					break;
				case 5:
					key = 98;
					break;
				default:
					key = 48;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (85 ^ key));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(offset);
		}
		STRINGS = strings;
	}

	EntriesScopeSourceInfo(SymbolTableEntries list) {
		// A null list fails fast here, so entries() and every later method can use the field
		// directly.
		this.entries = Objects.requireNonNull(list, STRINGS[0]);
	}

	@Override
	public SymbolTableEntries entries() {
		return entries;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		// The result is 31 + entries.hashCode(); entries hashing to 5 give 36.
		result = prime * result + entries.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Any ScopeSourceInfo with equal entries counts as equal, not only this class, so hashCode
		// must stay tied to the entries alone.
		if (!(obj instanceof ScopeSourceInfo other)) {
			return false;
		}
		return entries.equals(other.entries());
	}

	@Override
	public String toString() {
		String out = STRINGS[1];
		out += entries;
		out += "";
		return out;
	}

}
