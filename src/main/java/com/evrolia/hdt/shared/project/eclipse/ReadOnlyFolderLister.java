/*
 * Lists a folder's direct children through the read-only file system. One shared instance is
 * registered in a lister map under the key strings[1]. list finds the folder for a URI and feeds
 * its children by name to a ContentVisitor through ContentVisitorAdapter.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.readonlyfilesystem.ReadOnlyFS;
import com.evrolia.hdt.readonlyfilesystem.ReadOnlyFolder;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

final class ReadOnlyFolderLister implements FolderLister {
	private static final Logger logger = Logger.getLogger(ReadOnlyFolderLister.class);

	private static final ReadOnlyFolderLister INSTANCE = new ReadOnlyFolderLister();

	/**
	 * Call this before the builder is built; Guava's ImmutableMap.Builder rejects a duplicate key
	 * at build time, so only one lister can be registered under this key.
	 */
	public static void register(ImmutableMap.Builder<String, FolderLister> builder) {
		builder.put(strings[1], INSTANCE);
	}

	private ReadOnlyFolderLister() {
	}

	@Override
	public boolean list(URI uri, ContentVisitor visitor) {
		final ReadOnlyFolder directory = ReadOnlyFS.findFolder(uri);
		// A missing folder is logged and returns false, meaning "don't stop", so the caller's walk
		// carries on without failing.
		if (directory == null) {
			logger.error(strings[0] + uri);
			return false;
		}

		// The folder's visitContent result is returned unchanged as the stop signal.
		return directory.visitContent(new ContentVisitorAdapter(this, visitor));
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		decodeAll("", 25, 116, decoded, 0);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed chunks of an encoded string into target,
	 * starting at index count, and returns the next free index.
	 */
	private static int decodeAll(String encoded, int chunkLength, int key, String[] target, int count) {
		// Same chunked decoding as elsewhere: each char is XORed with key ^ mask, with mask
		// cycling through seven values, and the char after each chunk gives the next chunk's
		// length.
		int end = encoded.length();
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 121;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= end) {
				return count;
			}
			chunkLength = encoded.charAt(pos);
		}
	}
}
