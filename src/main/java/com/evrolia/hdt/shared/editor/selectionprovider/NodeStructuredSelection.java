package com.evrolia.hdt.shared.editor.selectionprovider;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Objects;

final class NodeStructuredSelection extends GenericStructuredSelection {
	private final HdlSelectionRange range;
	private final GenericStructuredSelection parent;

	NodeStructuredSelection(HdlSelectionRange range,
			GenericStructuredSelection parent) {
		this.range = Objects.requireNonNull(range, strings[4]);
		this.parent = Objects.requireNonNull(parent, strings[2]);
	}

	@Override
	public HdlSelectionRange selection() {
		return range;
	}

	@Override
	public GenericStructuredSelection parent() {
		return parent;
	}

	@Override
	public int hashCode() {
		boolean initializedState = getInitialized();
		int hash = 961 + 31 * range.hashCode() + 1 * parent.hashCode();
		// toggles the shared state flag as a side effect
		if (ObjectHandles.getTag() != null) {
			setInitialized(!initializedState);
		}
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof GenericStructuredSelection) {
			GenericStructuredSelection other = (GenericStructuredSelection) object;
			boolean areRangesEqual = range.equals(other.selection());
			boolean areParentsEqual = parent.equals(other.parent());
			return areRangesEqual && areParentsEqual;
		}
		return false;
	}

	@Override
	public String toString() {
		return strings[0]
				+ range
				+ strings[3]
				+ strings[1] + parent
				+ "";
	}

	private final static String[] strings;
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '(';
		int offset = -1;
		int seed = 117;
		boolean secondSection = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0: key = 28; break;
					case 1: key = 110; break;
					case 2: key = 49; break;
					case 3: key = 98; break;
					case 4: key = 81; break;
					case 5: key = 20; break;
					default: key = 98; break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
			} else if (secondSection) {
				break;
			} else {
				// continue with the second encoded section
				encoded = "";
				encodedLength = "".length();
				chunkLength = '\u0002';
				offset = -1;
				seed = 120;
				secondSection = true;
			}
		}
		strings = decoded;
	}
}
