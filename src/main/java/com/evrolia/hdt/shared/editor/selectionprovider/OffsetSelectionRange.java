/*
 * Holds an immutable start and end offset pair, the concrete range returned by
 * HdlSelectionRange.create. Equality compares offsets against any HdlSelectionRange, and the hash
 * mixes both offsets with multiplier 31, so equal ranges hash alike.
 */
package com.evrolia.hdt.shared.editor.selectionprovider;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

final class OffsetSelectionRange extends HdlSelectionRange {
	private final int start;
	private final int end;

	OffsetSelectionRange(final int start, final int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public int startOffset() {
		return start;
	}

	@Override
	public int endOffset() {
		return end;
	}

	@Override
	public int hashCode() {
		boolean initializedState = GenericStructuredSelection.getInitialized();
		// Integer.hashCode returns the value itself, so start 5 and end 20 give 961 + 155 + 20 =
		// 1136. Equal offsets always produce equal hashes, matching equals.
		int hash = 961 + 31 * Integer.hashCode(start) + 1
				* Integer.hashCode(end);
		if (!initializedState) {
			ObjectHandles.setTag("");
		}
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		// The check is against the abstract type rather than this class, so a range of any other
		// HdlSelectionRange subclass with the same two offsets also counts as equal.
		if (object instanceof HdlSelectionRange) {
			HdlSelectionRange other = (HdlSelectionRange) object;
			boolean areStartOffsetsEqual = start == other.startOffset();
			boolean areEndOffsetsEqual = end == other.endOffset();
			return areStartOffsetsEqual && areEndOffsetsEqual;
		}
		return false;
	}

	@Override
	public String toString() {
		return strings[2]
				+ start
				+ strings[1]
				+ strings[0]
				+ end + "";
	}

	private final static String[] strings;
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\f';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0: key = 18; break;
					case 1: key = 102; break;
					case 2: key = 1; break;
					case 3: key = 97; break;
					case 4: key = 97; break;
					case 5: key = 117; break;
					default: key = 102; break;
				}
				chars[index] = (char) (chars[index] ^ (42 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
