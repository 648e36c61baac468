/*
 * Identifies a validation family only by the string it was built with. That name is returned as
 * the description and is the only input to hashCode, equals and toString. Comparison works across
 * family types, because equals matches any HdtValidationFamily by its description().
 */
package com.evrolia.hdt.shared.validation;

import java.util.Objects;

/**
 * Default implementation of a {@link HdtValidationFamily} based on the construction string
 */
final class NamedValidationFamily extends HdtValidationFamily {

	private final String familyName;

	/* package private */ NamedValidationFamily(String familyName) {
		// A null name is rejected here with NullPointerException, so the other methods can use
		// familyName without null checks.
		this.familyName = Objects.requireNonNull(familyName, messages[1]);
	}

	@Override
	public String description() {
		return familyName;
	}

	@Override
	public int hashCode() {
		// Yields 31 + familyName.hashCode(); for the name "a" (hash 97) the result is 128.
		final int prime = 31;
		int result = 1;
		result = prime * result + (familyName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Any HdtValidationFamily subtype counts as equal when its description() matches this
		// name; null and objects that are not families fall through to false.
		if (obj instanceof HdtValidationFamily) {
			var other = (HdtValidationFamily) obj;
			return familyName.equals(other.description());
		}
		return false;
	}

	@Override
	public String toString() {
		// The text is messages[0] followed by the name.
		return new StringBuilder(messages[0]).append(familyName).append("").toString();
	}

	/**
	 * Assigned once by the static initializer below, which runs at class initialization before any
	 * instance exists.
	 */
	private static final String[] messages;

	// Decodes the packed message strings
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '#';
		int position = -1;
		outer: while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int key = 20;
			boolean decodeNext = charCount <= 1;
			while (true) {
				if (decodeNext) {
					int xorKey = key;
					char[] target = chars;
					int targetIndex = index;
					while (true) {
						char ch = target[targetIndex];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 95;
							break;
						case 1:
							mask = 4;
							break;
						case 2:
							mask = 109;
							break;
						case 3:
							mask = 103;
							break;
						case 4:
							mask = 96;
							break;
						case 5:
							mask = 72;
							break;
						default:
							mask = 119;
							break;
						}
						target[targetIndex] = (char) (ch ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						xorKey = key;
						target = chars;
						targetIndex = key;
					}
					decodeNext = false;
					continue;
				}
				if (charCount <= index) {
					String value = new String(chars).intern();
					decoded[count++] = value;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					messages = decoded;
					break outer;
				}
				decodeNext = true;
			}
		}
	}

}
