/*
 * Map-backed ImplementationLocations that compares by content, so two instances are equal when
 * their URI-to-region maps are equal, whatever map class backs them.
 */
package com.evrolia.hdt.shared.editor.gotoimplementation;

import com.evrolia.hdt.shared.rename.ZeroBasedTextRegionWithLineAndColumn;

import java.util.Map;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;

final class MapImplementationLocations extends ImplementationLocations {

	private static final int[] KEYS = { 49, 77, 27, 114, 5, 7, 25 };

	private static final String toStringPrefix = decode("");

	private final Map<URI, ZeroBasedTextRegionWithLineAndColumn> targetURIs;

	MapImplementationLocations(Map<URI, ZeroBasedTextRegionWithLineAndColumn> targetURIs) {
		// A null map fails at once with NullPointerException. The given map is stored directly, so
		// later changes by the caller show through.
		this.targetURIs = Objects.requireNonNull(targetURIs, "getTargetURIs cannot be null");
	}

	// XOR-decodes a string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each char is XORed with 57 combined with a KEYS entry chosen by its position modulo
			// 7.
			chars[i] = (char) (chars[i] ^ (57 ^ KEYS[i % 7]));
		}
		return new String(chars).intern();
	}

	@Override
	protected Map<URI, ZeroBasedTextRegionWithLineAndColumn> getTargetURIs() {
		return targetURIs;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on the map's contents, which keeps it consistent with equals.
		result = prime * result + targetURIs.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ImplementationLocations)) {
			return false;
		}
		ImplementationLocations other = (ImplementationLocations) obj;
		// Equality follows Map.equals: the same keys mapped to equal regions, with iteration order
		// ignored.
		return targetURIs.equals(other.getTargetURIs());
	}

	@Override
	public String toString() {
		return toStringPrefix + targetURIs + "}";
	}
}
