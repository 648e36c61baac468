package com.evrolia.hdt.shared.suppress;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Objects;

/**
 * Represents a single valid entry of suppressed warnings.
 */
final class SuppressEntry extends SuppressData {

	private final String suppressed;
	private final String commentText;

	private static final String[] strings;
	static {
		// Decodes the message texts chunk by chunk from two encoded sources
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\n';
		int pos = -1;
		int key = 34;
		boolean last = false;
		while (true) {
			char[] chars = encoded.substring(++pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int j;
				switch (i % 7) {
					case 0:j=79;
					break;
					case 1:j=24;
					break;
					case 2:j=45;
					break;
					case 3:j=3;
					break;
					case 4:j=35;
					break;
					case 5:j=114;
					break;
					default:j=68;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ j));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (last) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0002';
			pos = -1;
			key = 110;
			last = true;
		}
		strings = decoded;
	}

	/**
	 * @param whatToSuppress
	 *            Name of the option / issue to suppress
	 * @param comment
	 *            The comment the user put with this entry
	 */
	SuppressEntry(final String whatToSuppress, final String comment) {
		suppressed = Objects.requireNonNull(whatToSuppress, strings[1]);
		commentText = Objects.requireNonNull(comment, strings[4]);
	}

	@Override
	public String whatToSuppress() {
		return suppressed;
	}

	@Override
	public String comment() {
		return commentText;
	}

	@Override
	public int hashCode() {
		final int result = 961 + 31 * suppressed.hashCode() + 1 * commentText.hashCode();
		if (ObjectHandles.getTag() != null) {
			SuppressData.setStrings(new String[3]);
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof SuppressData) {
			final SuppressData that = (SuppressData) obj;
			return this.suppressed.equals(that.whatToSuppress()) && this.commentText.equals(that.comment());
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(strings[2])
			.append(suppressed)
			.append(strings[3])
			.append(strings[0])
			.append(commentText)
			.append("");
		return builder.toString();
	}
}
