/*
 * Immutable pair of a real location and a location inside the project. Both are required to be
 * non-null at construction, and equality and hashing use both.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;

final class SourcedURIImpl extends SourcedURI {
	private final URI realUri;
	private final URI projectUri;

	SourcedURIImpl(URI realUri, URI projectUri) {
		// Nulls fail at once with NullPointerException, so the accessors, hashCode and equals
		// never need null checks.
		this.realUri = Objects.requireNonNull(realUri, strings[4]);
		this.projectUri = Objects.requireNonNull(projectUri, strings[3]);
	}

	@Override
	public URI realLocation() {
		return realUri;
	}

	@Override
	public URI locationInProject() {
		return projectUri;
	}

	@Override
	public int hashCode() {
		// With hashes r and p the result is 31*(31+r)+p, so swapping the two URIs generally gives
		// a different hash.
		int result = 31 + realUri.hashCode();
		result = 31 * result + projectUri.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Any SourcedURI is accepted, not only this class, and compared by realLocation and
		// locationInProject; other implementations need the same hashCode formula for hash-based
		// collections to agree.
		if (obj instanceof SourcedURI) {
			SourcedURI other = (SourcedURI) obj;
			return realUri.equals(other.realLocation()) && projectUri.equals(other.locationInProject());
		}
		return false;
	}

	@Override
	public String toString() {
		// Joins both URIs with fixed labels held in strings.
		return strings[2] + realUri + strings[0] + strings[1] + projectUri + "";
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int count = decodeAll("", 2, 80, decoded, 0);
		decodeAll("", 32, 86, decoded, count);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed chunks of an encoded string into target,
	 * starting at index count, and returns the next free index.
	 */
	private static int decodeAll(String encoded, int chunkLength, int key, String[] target, int count) {
		// Each chunk's chars are XORed with key ^ mask, with mask cycling through seven values by
		// position, and the char following a chunk sets the next chunk's length.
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
					mask = 66;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 83;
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
