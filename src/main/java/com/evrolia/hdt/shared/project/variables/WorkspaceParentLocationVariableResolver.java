/*
 * Names the workspace parent location path variable: prefix returns entry 1 of a string table that
 * the static initializer decodes once, and INSTANCE is the shared resolver. All other behaviour
 * comes from UnsupportedPathVariableResolver.
 */
package com.evrolia.hdt.shared.project.variables;

/**
 * Resolver for the workspace parent location path variable.
 */
public class WorkspaceParentLocationVariableResolver extends UnsupportedPathVariableResolver {

	public static final WorkspaceParentLocationVariableResolver INSTANCE;

	private static final String TEXT;

	private static final String[] STRINGS;

	// Decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = 10;
		int position = -1;
		// Segments are read one after another; each one's characters are XORed with a mask chosen
		// by index modulo 7, and the char after a segment gives the next segment's length.
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 63;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 24;
						break;
					default:
						mask = 35;
						break;
				}
				chars[index] = (char) (chars[index] ^ (104 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= encodedLength) {
				break;
			}
			segmentLength = encoded.charAt(position);
		}
		STRINGS = decoded;
		TEXT = STRINGS[0];
		// Created only after STRINGS is assigned, so prefix works for the shared instance right
		// away.
		INSTANCE = new WorkspaceParentLocationVariableResolver();
	}

	@Override
	public String prefix() {
		return STRINGS[1];
	}

}
