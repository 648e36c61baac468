/*
 * Registers a single lister under its scheme that never lists anything: every call returns false
 * without touching the visitor.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableMap;

import org.eclipse.emf.common.util.URI;

public class VirtualUriTraverser implements FolderLister {

	private static final String schemeName;

	static {
		schemeName = decode("");
	}

	private static final VirtualUriTraverser instance = new VirtualUriTraverser();

	// The scheme text is stored XOR-masked and restored here
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 93;
				break;
			case 1:
				mask = 75;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 13;
				break;
			case 4:
				mask = 123;
				break;
			case 5:
				mask = 103;
				break;
			default:
				mask = 37;
				break;
			}
			// The mask cycles over seven positional values combined with a fixed constant, and XOR
			// is its own inverse.
			chars[i] = (char) (chars[i] ^ (92 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public static void register(ImmutableMap.Builder<String, FolderLister> builder) {
		// The same instance is put for the scheme each time register runs, and the private
		// constructor keeps it the only one.
		builder.put(schemeName, instance);
	}

	private VirtualUriTraverser() {
		// singleton
	}

	@Override
	public boolean list(URI u, com.evrolia.hdt.shared.project.eclipse.ContentVisitor visitor) {
		// no content is listed for virtual URIs
		return false;
	}

}
