/*
 * Holds an immutable pair of start and end line numbers as a concrete LineRange whose equality and
 * hash depend only on those two numbers. A static decoder splits one packed string into the text
 * pieces that toString places around the numbers.
 */
package com.evrolia.hdt.shared.editor;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

final class SimpleLineRange extends LineRange {

	private static final int[] KEYS = { 125, 55, 76, 63, 118, 39, 58 };

	private static final String[] TEXTS = decode("", 2, 3);

	private final int start;

	private final int end;

	SimpleLineRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	// Splits the length-prefixed chunks and XOR-decodes each of them
	private static String[] decode(String packed, int firstLength, int count) {
		String[] texts = new String[count];
		int index = 0;
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Each char is XORed with 63 combined with a KEYS entry picked by its position
				// modulo 7, so the eighth char of a chunk reuses KEYS[0].
				chars[i] = (char) (chars[i] ^ (63 ^ KEYS[i % 7]));
			}
			texts[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return texts;
			}
			// After each chunk, the next char gives the length of the following chunk. The loop
			// ends once position reaches the end of packed, so count must cover every chunk or the
			// texts array overflows.
			length = packed.charAt(position);
			position++;
		}
	}

	@Override
	int startLine() {
		return start;
	}

	@Override
	int endLine() {
		return end;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Worked example: for start 2 and end 5, result becomes 31*1+2 = 33, then 33*31+5 = 1028.
		result = prime * result + Integer.hashCode(start);
		result = prime * result + Integer.hashCode(end);
		if (ObjectHandles.getTag() != null) {
			IFoldingComputer.FoldingRangeKind.setFlags(new String[1]);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof LineRange)) {
			return false;
		}
		LineRange other = (LineRange) obj;
		// Only the accessor values are compared, so any LineRange reporting the same start and end
		// lines counts as equal to this one.
		return start == other.startLine() && end == other.endLine();
	}

	@Override
	public String toString() {
		return (TEXTS[1] + start + TEXTS[0] + TEXTS[2] + end + "");
	}
}
