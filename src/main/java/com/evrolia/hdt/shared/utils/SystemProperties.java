/*
 * Reads a JVM system property as a boolean by comparing its text with a string that the static
 * initializer decodes once from the class's own stored characters.
 */
package com.evrolia.hdt.shared.utils;

public final class SystemProperties implements EvroliaUtils {

	private static final String enabledValue;

	// Decodes the stored value
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int key;
			// The key cycles with the position modulo 7, so positions 0, 7 and 14 share the same
			// key.
			switch (i % 7) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 16;
				break;
			case 4:
				key = 5;
				break;
			case 5:
				key = 86;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ (127 ^ key));
			i++;
		} while (i < chars.length);
		enabledValue = new String(chars).intern();
	}

	private SystemProperties() {
	}

	public static boolean booleanProperty(String key, boolean defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		// Only an unset property falls back to defaultValue; a set value that is neither blank nor
		// a case-insensitive match returns false.
		if (value.isBlank() || "".equals(value) || enabledValue.equalsIgnoreCase(value)) {
			return true;
		}
		return false;
	}
}
