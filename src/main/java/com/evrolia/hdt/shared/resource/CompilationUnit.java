/*
 * Immutable record of one source file: its URI, the design units it defines keyed by qualified
 * name, and its HDL version, all of which must be non-null. Identity is the URI alone, so equals
 * and hashCode treat two units for the same file as equal whatever their contents. A static
 * initializer decodes the format string that toString fills with the three fields.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableMap;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;

/**
 * Model representation of all design units found in a source file.
 */
public final class CompilationUnit {
	private final URI uri;
	private final ImmutableMap<QualifiedName, IEObjectDescription> designUnits;
	private final HdlVersion version;
	/**
	 * Set once by the static block and used only as the toString format, with three arguments.
	 */
	private static final String FORMAT;

	// Decodes the packed format string at class initialization
	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int position = 0;
		int limit = charCount;
		char[] buffer = chars;
		// Each character is XORed with this seed and with a mask picked by its position modulo 7;
		// the state flag switches between decoding one character and checking whether every
		// character is done.
		int seed = 74;
		int state;
		if (charCount <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				int key = seed;
				char[] target = buffer;
				int targetIndex = position;
				while (true) {
					char[] output = target;
					int outputIndex = targetIndex;
					int outputKey = key;
					char current = target[targetIndex];
					int mask;
					switch (position % 7) {
						case 0:
							mask = 28;
							break;
						case 1:
							mask = 70;
							break;
						case 2:
							mask = 17;
							break;
						case 3:
							mask = 73;
							break;
						case 4:
							mask = 73;
							break;
						case 5:
							mask = 94;
							break;
						default:
							mask = 81;
							break;
					}
					output[outputIndex] = (char) (current ^ (outputKey ^ mask));
					position++;
					if (seed != 0) {
						break;
					}
					key = seed;
					target = buffer;
					targetIndex = seed;
				}
				state = 1;
				continue;
			}
			int remaining = limit;
			char[] bufferCopy = buffer;
			int seedCopy = seed;
			limit = remaining;
			if (remaining <= position) {
				String value = new String(buffer).intern();
				int limitCopy = limit;
				// Assigned only once the position has reached the array length.
				FORMAT = value;
				break;
			}
			state = 0;
		}
	}

	public CompilationUnit(URI uri, ImmutableMap<QualifiedName, IEObjectDescription> designUnits, HdlVersion version) {
		this.uri = Objects.requireNonNull(uri);
		this.designUnits = Objects.requireNonNull(designUnits);
		this.version = Objects.requireNonNull(version);
	}

	public URI getUri() {
		return uri;
	}

	public ImmutableMap<QualifiedName, IEObjectDescription> getDesignUnits() {
		return designUnits;
	}

	public HdlVersion getVersion() {
		return version;
	}

	@Override
	public int hashCode() {
		// Hashes the URI only, which matches equals; the design units and version take no part.
		return uri.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other == null) {
			return false;
		} else if (getClass() != other.getClass()) {
			return false;
		} else {
			CompilationUnit otherCompilationUnit = (CompilationUnit) other;
			return uri.equals(otherCompilationUnit.uri);
		}
	}

	@Override
	public String toString() {
		return String.format(FORMAT,
				uri, designUnits, version);
	}
}
