/*
 * A singleton marker for an entry not yet computed: handle(), location() and internalScope() each
 * throw IllegalStateException, so any use of it as a real entry fails at once. Because
 * SymbolTableEntry.scope() is final and calls internalScope(), scope() fails too, and
 * declaration() fails through handle().
 */
package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;

/**
 * Placeholder for an entry that has not been computed; querying its handles, location or scope fails.
 */
public final class Uncomputed extends SymbolTableEntry {
	private static final Uncomputed INSTANCE;
	private static final String[] STRINGS;

	// Decodes the string table, then creates the singleton.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '*';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 109;
						break;
					case 1:
						key = 108;
						break;
					case 2:
						key = 22;
						break;
					case 3:
						key = 32;
						break;
					case 4:
						key = 35;
						break;
					case 5:
						key = 97;
						break;
					default:
						key = 35;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (7 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		STRINGS = decoded;
		INSTANCE = new Uncomputed();
	}

	/**
	 * Each call returns the same object; since SymbolTableEntry.equals compares classes and the
	 * default doEquals returns true, any two Uncomputed values would compare equal anyway.
	 */
	public static Uncomputed instance() {
		return INSTANCE;
	}

	private Uncomputed() {
	}

	@Override
	public ObjectHandles handle() {
		throw new IllegalStateException(STRINGS[2]);
	}

	@Override
	public ObjectHandles location() {
		// Overridden on its own because the inherited location() calls declaration(), which would
		// fail with the message from handle() instead.
		throw new IllegalStateException(STRINGS[1]);
	}

	@Override
	public Scope internalScope() {
		throw new IllegalStateException(STRINGS[0]);
	}

	/**
	 * Adds no members, so the string shows nothing beyond what SymbolTableEntry.toString builds
	 * from the class name.
	 */
	@Override
	protected void doToString(StringHelper builder) {
	}
}
