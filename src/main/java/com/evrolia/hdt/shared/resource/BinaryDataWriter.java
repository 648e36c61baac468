/*
 * Encodes values into bytes held in an 8192-byte buffer, which goes to the output stream when it
 * fills or when flush is called, so callers must flush after their last write. Integers are
 * written as fixed big-endian bytes or in a compact form of one to four bytes. Each string is
 * spelled out once and afterwards referred to by its position in a table of strings already
 * written.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectIntHashMap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sole responsibility is to write the input data to the stream. No need to know
 * anything about EMF.
 */
class BinaryDataWriter {
	/**
	 * Maps each distinct non-null string to its position in order of first appearance; nothing is
	 * ever removed.
	 */
	private final ObjectIntHashMap<String> stringIndex;
	private final OutputStream out;
	private final byte buffer[];
	private int count;
	/**
	 * Reused across calls and replaced only when a longer string arrives.
	 */
	private char[] charBuffer;

	BinaryDataWriter(OutputStream out) {
		this.out = out;
		stringIndex = new ObjectIntHashMap<>();
		buffer = new byte[8192];
		count = 0;
	}

	protected void writeString(String string) throws IOException {
		if (string == null) {
			writeCompressedInt(-1);
			return;
		}

		// A repeated string is sent as its index alone, e.g. the first string again sends 0,
		// stored as byte 0x01.
		int index = stringIndex.getOrDefault(string, -1);
		if (index != -1) {
			doWriteCompressedInt(index);
			return;
		}

		int len = string.length();
		index = stringIndex.size();
		stringIndex.put(string, index);

		// The header len + index + 1 is greater than every index already handed out, so a reader
		// can tell it from a back-reference; e.g. a first string "ab" gives 2 + 0 + 1 = 3, stored
		// as byte 0x04.
		doWriteCompressedInt(len + index + 1);

		if (charBuffer == null || charBuffer.length < len) {
			charBuffer = new char[len];
		}
		string.getChars(0, len, charBuffer, 0);
		for (int i = 0; i < len; ++i) {
			char ch = charBuffer[i];
			// Characters go one byte each until one is 0 or above 0xFF; a 0 byte then marks the
			// switch, and that character and all the rest go as two-byte big-endian values.
			if (ch == 0 || ch > 0xff) {
				writeByte(0);
				writeShort(ch);
				for (;;) {
					if (++i >= len) {
						return;
					}
					writeShort(charBuffer[i]);
				}
			}
			writeByte((byte) ch);
		}
	}

	protected void writeCompressedInt(int value) throws IOException {
		doWriteCompressedInt(value);
	}

	// Values are stored incremented by one so that -1 fits in a single byte.
	final void doWriteCompressedInt(int value) throws IOException {
		++value;
		// Rejects inputs below -1, and Integer.MAX_VALUE, which wraps negative.
		if (value < 0) {
			throwInvalidValue(value);
		}
		// The top two bits of the first byte give the length of one to four bytes, leaving 30 bits
		// for the value; e.g. 100 becomes 101 = 0x65, written as 0x40 0x65.
		if (value <= 0x3F) {
			writeByte(value);
		} else if (value <= 0x3FFF) {
			writeByte((value >> 8) | 0x40);
			writeByte(value & 0xFF);
		} else if (value <= 0x3FFFFF) {
			writeByte((value >> 16) | 0x80);
			writeByte((value >> 8) & 0xFF);
			writeByte(value & 0xFF);
		} else if (value <= 0x3FFFFFFF) {
			writeByte((value >> 24) | 0xC0);
			writeByte((value >> 16) & 0xFF);
			writeByte((value >> 8) & 0xFF);
			writeByte(value & 0xFF);
		} else {
			throwInvalidValue(value);
		}
	}

	protected void writeInt(int value) throws IOException {
		writeByte((byte) ((value >> 24) & 0xFF));
		writeByte((byte) ((value >> 16) & 0xFF));
		writeByte((byte) ((value >> 8) & 0xFF));
		writeByte((byte) ((value >> 0) & 0xFF));
	}

	/**
	 * High 32 bits first.
	 */
	protected final void writeLong(long value) throws IOException {
		writeInt((int) (value >> 32));
		writeInt((int) value);
	}

	private void writeShort(int value) throws IOException {
		writeByte((byte) ((value >> 8) & 0xFF));
		writeByte((byte) (value & 0xFF));
	}

	private void writeByte(int value) throws IOException {
		if (count == buffer.length) {
			flushBuffer();
		}

		buffer[count++] = (byte) value;
	}

	/**
	 * Hands buffered bytes to the stream but does not call flush on the stream itself.
	 */
	void flush() throws IOException {
		if (count > 0) {
			flushBuffer();
		}
	}

	private void flushBuffer() throws IOException {
		out.write(buffer, 0, count);
		count = 0;
	}

	/**
	 * Always throws.
	 */
	private final void throwInvalidValue(int value) throws IOException {
		throw new IOException(messagePrefix + value);
	}

	private static final String messagePrefix = decode("");

	// Unmasks a string that is stored XOR-masked in the class file.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 23;
				break;
			case 4:
				key = 23;
				break;
			case 5:
				key = 70;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ (14 ^ key));
		}
		return new String(chars).intern();
	}
}
