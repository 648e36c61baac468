package com.evrolia.hdt.shared.editor.selectionprovider;

public abstract class HdlSelectionRange {

	/**
	 * @return An offset pointing to the first element in the range.
	 */
	public abstract int startOffset();

	/**
	 * @return The end offset of the range.
	 */
	public abstract int endOffset();

	public static HdlSelectionRange create(final int startOffset,
			final int endOffset) {
		return new OffsetSelectionRange(startOffset, endOffset);
	}
}
