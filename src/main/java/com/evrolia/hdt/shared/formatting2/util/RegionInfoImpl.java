/*
 * Holds a region's start and end offsets, a prepend length and its FirstParamAlignee, all set once
 * at construction.
 */
package com.evrolia.hdt.shared.formatting2.util;

import java.util.Objects;

/**
 * An immutable {@link RegionInfo} implementation.
 */
final class RegionInfoImpl extends RegionInfo {

	private final int offset;
	private final int endOffset;
	private final int prependLength;
	private final FirstParamAlignee firstParamAlignee;

	RegionInfoImpl(int offset, int endOffset, int prependLength, FirstParamAlignee firstParamAlignee) {
		this.offset = offset;
		this.endOffset = endOffset;
		this.prependLength = prependLength;
		// Only the alignee is null-checked; the offsets are stored unchecked, so endOffset is not
		// guaranteed to be at least offset.
		this.firstParamAlignee = Objects.requireNonNull(firstParamAlignee);
	}

	@Override
	public int offset() {
		return offset;
	}

	@Override
	public int endOffset() {
		return endOffset;
	}

	@Override
	public int prependLength() {
		return prependLength;
	}

	@Override
	public FirstParamAlignee firstParamAlignee() {
		return firstParamAlignee;
	}
}
