/*
 * Adds a required Library to LibraryType and folds it into the base type's equality, hashing and
 * string form through the do-hooks. The labels come from a static string table.
 */
package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.librarymapping.Library;

import java.util.Objects;

class LibraryEntryType extends LibraryType {

	private final Library library;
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
					key = 38;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 17;
					break;
				case 4:
					key = 8;
					break;
				case 5:
					key = 41;
					break;
				default:
					key = 117;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (66 ^ key));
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

	LibraryEntryType(Library library) {
		super();
		// Null is rejected with STRINGS[0] as the message, so the hooks below never see a null
		// library.
		this.library = Objects.requireNonNull(library, STRINGS[0]);
	}

	@Override
	public Library library() {
		return library;
	}

	@Override
	protected void doToString(StringHelper str) {
		super.doToString(str);
		str.add(STRINGS[1], library);
	}

	@Override
	protected boolean doEquals(Object obj) {
		// The unchecked cast assumes the caller has already matched the other object's class; any
		// other type throws ClassCastException.
		LibraryEntryType other = (LibraryEntryType) obj;
		return super.doEquals(other) && library.equals(other.library());
	}

	@Override
	protected int doHashCode() {
		// A base hash of 7 and a library hash of 3 give 31 * 7 + 3 = 220.
		return 31 * super.doHashCode() + library.hashCode();
	}

}
