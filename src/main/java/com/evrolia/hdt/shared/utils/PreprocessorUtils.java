/*
 * Builds and recognizes preprocessor hint comments. The include start and end helpers prepend a
 * prefix from the string table to a path and pass it to createPreprocessorHint. That method
 * formats the message with a table pattern and appends the platform line separator.
 * isPreprocessorHint tests a comment against the HINT_PREFIX entry. Every text piece comes from
 * the constants table, which the static initializer fills once before any method can run.
 */
package com.evrolia.hdt.shared.utils;

/**
 * Utility methods for preprocessor hints.
 */
public final class PreprocessorUtils implements EvroliaUtils {

	/**
	 * String table filled by the static initializer. Entry 2 doubles as HINT_PREFIX, entries 0 and
	 * 1 are the include start and end prefixes, and entry 3 is a format pattern whose first
	 * argument is entry 4.
	 */
	private static final String[] constants;

	public static final String HINT_PREFIX;

	static {
		// The string table is stored encoded in two blocks of length-prefixed chunks
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0012';
		int position = -1;
		do {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 113);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			}
		} while (position < dataLength);

		data = "";
		dataLength = "".length();
		chunkLength = '\b';
		position = -1;
		do {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 97);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			}
		} while (position < dataLength);

		constants = decoded;
		HINT_PREFIX = constants[2];
	}

	/**
	 * Each char is XORed with key ^ mask, where the mask cycles through seven fixed values by
	 * index modulo 7; for example, index 8 uses the case-1 mask. The body runs before the length
	 * test, and the result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 102;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 103;
				break;
			case 4:
				mask = 97;
				break;
			case 5:
				mask = 2;
				break;
			default:
				mask = 75;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Private utility constructor.
	 */
	private PreprocessorUtils() {
	}

	public static String createIncludeStartHint(final String path) {
		return createPreprocessorHint((new StringBuilder((new StringBuilder()).append(constants[0]).toString()).append(path).toString()));
	}

	public static String createIncludeEndHint(final String path) {
		return createPreprocessorHint((new StringBuilder((new StringBuilder()).append(constants[1]).toString()).append(path).toString()));
	}

	public static String createPreprocessorHint(final String message) {
		// The pattern receives entry 4 first and the caller's message second, so the message fills
		// the pattern's second placeholder.
		String hint = String.format(constants[3], constants[4], message);
		hint = String.valueOf(hint);
		// The platform line separator ends each hint, so a hint always occupies a whole line.
		hint = (new StringBuilder((new StringBuilder()).append(hint).toString())).append(OperatingSystemUtils.lineSeparator()).toString();
		return hint;
	}

	public static boolean isPreprocessorHint(final String comment) {
		// The null check comes first, so a null comment yields false rather than throwing.
		if (comment != null && comment.startsWith(constants[2])) {
			return true;
		}
		return false;
	}
}
