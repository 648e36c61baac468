/*
 * Holds one shared table from URI scheme to folder lister, filled once when the class loads from
 * four lister registrations. list picks the lister for the URI's scheme and returns its answer; a
 * scheme with no lister is logged as an error and yields false.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableMap;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public class UriTraversers {
	static final Logger logger = Logger.getLogger(UriTraversers.class);

	private static final UriTraversers instance;

	static {
		// Guava's build() rejects duplicate keys, so two listers registering the same scheme would
		// make class loading fail.
		ImmutableMap.Builder<String, FolderLister> builder = new ImmutableMap.Builder<String, FolderLister>();
		DirectoryLister.register(builder);
		ReadOnlyFolderLister.register(builder);
		VirtualUriTraverser.register(builder);
		BundleEntryUriTraverser.register(builder);
		instance = new UriTraversers(builder.build());
	}

	public static UriTraversers instance() {
		return instance;
	}

	private final ImmutableMap<String, FolderLister> traversers;

	private UriTraversers(ImmutableMap<String, FolderLister> traversers) {
		this.traversers = traversers;
	}

	boolean list(URI u, ContentVisitor visitor) {
		FolderLister traverser = traverserFor(u);
		if (traverser == null)
			return false;
		return traverser.list(u, visitor);
	}

	private FolderLister traverserFor(URI u) {
		FolderLister traverser = traversers.get(u.scheme());
		if (traverser == null) {
			// The logged message places the URI between the two stored text parts.
			logger.error(messages[0] + u + messages[1]);
			return null;
		}
		return traverser;
	}

	private static final String[] messages = decodeAll("", '\u0011');

	// Splits the packed text into its length-prefixed parts and restores each one
	private static String[] decodeAll(String packed, int firstLength) {
		String[] decoded = new String[2];
		int index = 0;
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			decoded[index++] = decode(packed.substring(position, position + length));
			position += length;
			if (position >= packed.length()) {
				return decoded;
			}
			length = packed.charAt(position);
		}
	}

	// The message text is stored XOR-masked and restored here
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 70;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 86;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 6;
				break;
			default:
				mask = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ (98 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
