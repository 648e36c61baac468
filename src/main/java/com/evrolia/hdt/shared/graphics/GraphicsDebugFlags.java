/*
 * Reads two boolean system properties once, during class initialization, into final flags that
 * GraphicsDebug exposes. Both are read with false as the default passed to
 * SystemProperties.booleanProperty.
 */
package com.evrolia.hdt.shared.graphics;

import com.evrolia.hdt.shared.utils.SystemProperties;

/**
 * Debug flags read from system properties, both off by default.
 */
class GraphicsDebugFlags {

	/**
	 * Package-private and final, assigned only in the static block, so they cannot change after
	 * the class loads.
	 */
	static final boolean debugFlag;
	static final boolean debugAllFlag;

	// Decodes the property keys.
	static {
		// Uses the same chunk scheme as GraphicsDebug, with its own XOR keys.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001d';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 15;
					break;
				case 4:
					key = 11;
					break;
				case 5:
					key = 72;
					break;
				default:
					key = 47;
					break;
				}
				chars[index] = (char) (chars[index] ^ (77 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		// decoded[1] feeds debugFlag and decoded[0] feeds debugAllFlag; swapping the indices would
		// swap the two flags.
		debugFlag = SystemProperties.booleanProperty(decoded[1], false);
		debugAllFlag = SystemProperties.booleanProperty(decoded[0], false);
	}

	private GraphicsDebugFlags() {
		// Should not be used.
	}

}
