package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Objects;

import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;

final class LineCountedReplacementImpl extends LineCountedReplacement {

	private final ITextReplacement replacement;
	private final int textLines;
	private final int replacementLines;

	LineCountedReplacementImpl(ITextReplacement replacement, int textLines, int replacementLines) {
		super();
		this.replacement = Objects.requireNonNull(replacement, messages[5]);
		this.textLines = textLines;
		this.replacementLines = replacementLines;
	}

	@Override
	ITextReplacement textReplacement() {
		return replacement;
	}

	@Override
	int textLineCount() {
		return textLines;
	}

	@Override
	int replacementLineCount() {
		return replacementLines;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = prime * prime * prime + prime * prime * replacement.hashCode() + prime * Integer.hashCode(textLines)
				+ 1 * Integer.hashCode(replacementLines);
		if (ObjectHandles.getTag() != null) {
			PreserveNewlineManipulator.setFlags(new int[4]);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof LineCountedReplacement) {
			LineCountedReplacement lc = (LineCountedReplacement) obj;
			return replacement.equals(lc.textReplacement()) && textLines == lc.textLineCount()
					&& replacementLines == lc.replacementLineCount();
		} else {
			return false;
		}
	}

	@Override
	public String toString() {

		return new StringBuilder()

				.append(messages[2]).append(replacement)

				.append(messages[3]).append(messages[1]).append(textLines)

				.append(messages[4]).append(messages[0]).append(replacementLines)

				.append("").toString();
	}

	private static final String[] messages;

	// decodes the message texts from two encoded strings made of length-prefixed chunks
	static {
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0017';
		int index = -1;
		int key = 16;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 30;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 77;
						break;
					default:
						mask = 87;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0002';
			index = -1;
			key = 100;
			secondPart = true;
		}
		messages = decoded;
	}

}
