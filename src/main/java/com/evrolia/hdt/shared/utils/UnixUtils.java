package com.evrolia.hdt.shared.utils;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.Optional;

public final class UnixUtils implements EvroliaUtils {

	private static final String[] searchPaths;

	// Decodes the stored directory names
	static {
		String[] values = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char segmentLength = '\u0004';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 53;
					break;
				case 4:
					key = 9;
					break;
				case 5:
					key = 48;
					break;
				default:
					key = 4;
					break;
				}
				chars[i] = (char) (chars[i] ^ (24 ^ key));
				i++;
			} while (i < chars.length);
			values[count++] = new String(chars).intern();
			offset += segmentLength;
			if (offset >= encodedLength) {
				break;
			}
			segmentLength = encoded.charAt(offset);
		}
		searchPaths = values;
	}

	private UnixUtils() {
	}

	public static boolean isCommandAvailable(String command) {
		return getCommandPath(command) != null;
	}

	public static String getCommandPath(String command) {
		Optional<File> commandPath = ImmutableList.of(searchPaths[1], searchPaths[0]).stream()
				.map(path -> new File(path, command)).filter(File::exists).findFirst();
		if (commandPath.isPresent()) {
			return commandPath.get().getPath();
		}
		return null;
	}

}
