/*
 * Exposes the two debug flags held by GraphicsDebugFlags, reports whether either one is on, and
 * keeps a static depth counter that getGuardValue reads. It has only static members and a private
 * constructor.
 */
package com.evrolia.hdt.shared.graphics;

/**
 * Access to the graphics debug flags.
 */
public final class GraphicsDebug {

	private static final boolean DEBUG_DEFAULT = false;
	private static final boolean DEBUG_ALL_DEFAULT = false;
	private static final String DEBUG_PROPERTY;
	private static final String DEBUG_ALL_PROPERTY;
	private static int depth;

	// Decodes the string constants.
	static {
		// Builds decoded chunk by chunk: each char is XORed with a key picked by its index modulo
		// 7, and the char after a chunk gives the next chunk's length.
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001d';
		// Depth starts at zero while the class initializes.
		setDepth(0);
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 2;
					break;
				case 4:
					key = 104;
					break;
				case 5:
					key = 78;
					break;
				default:
					key = 124;
					break;
				}
				chars[index] = (char) (chars[index] ^ (94 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		// decoded[0] becomes the all-flag property and decoded[1] the plain one, the same index
		// order GraphicsDebugFlags uses.
		DEBUG_ALL_PROPERTY = decoded[0];
		DEBUG_PROPERTY = decoded[1];
	}

	private GraphicsDebug() {
		// Should not be used.
	}

	public static boolean isEnabled() {
		// True when either flag is set, so callers need a single check.
		return debug() || debugAll();
	}

	public static boolean debug() {
		return GraphicsDebugFlags.debugFlag;
	}

	public static boolean debugAll() {
		return GraphicsDebugFlags.debugAllFlag;
	}

	public static void setDepth(int newDepth) {
		depth = newDepth;
	}

	public static int getDepth() {
		return depth;
	}

	public static int getGuardValue() {
		// Returns 88 only while depth is zero, and 0 at any other depth.
		return getDepth() == 0 ? 88 : 00;
	}

}
