package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectArrayList;

/**
 * Reads what {@link BinaryDataWriter} wrote, from a byte array. No need to know anything about EMF.
 */
class BinaryDataReader {
	private final byte[] data;
	private int position;
	private final ObjectArrayList<String> strings;

	BinaryDataReader(byte[] data) {
		this.data = data;
		this.position = 0;
		this.strings = new ObjectArrayList<>();
	}

	protected String readString() {
		int value = readCompressedInt();
		if (value == -1) {
			return null;
		}
		int index = strings.size();
		if (value < index) {
			return strings.get(value);
		}
		int length = value - index - 1;
		char[] chars = new char[length];
		int i = 0;
		while (i < length) {
			int ch = readByte();
			if (ch == 0) {
				// the rest of the string is written as two-byte characters
				while (i < length) {
					chars[i++] = (char) (readByte() << 8 | readByte());
				}
				break;
			}
			chars[i++] = (char) ch;
		}
		String string = new String(chars);
		strings.add(string);
		return string;
	}

	// Values are stored incremented by one so that -1 fits in a single byte.
	protected int readCompressedInt() {
		int first = readByte();
		int value;
		switch (first >> 6) {
		case 0:
			value = first;
			break;
		case 1:
			value = (first & 0x3F) << 8 | readByte();
			break;
		case 2:
			value = (first & 0x3F) << 16 | readByte() << 8 | readByte();
			break;
		default:
			value = (first & 0x3F) << 24 | readByte() << 16 | readByte() << 8 | readByte();
			break;
		}
		return value - 1;
	}

	private int readByte() {
		return data[position++] & 0xFF;
	}

	/**
	 * Checks that all data was read.
	 */
	protected void assertDrained() {
		if (position != data.length) {
			throw new IllegalStateException((data.length - position) + " bytes left unread");
		}
	}
}
