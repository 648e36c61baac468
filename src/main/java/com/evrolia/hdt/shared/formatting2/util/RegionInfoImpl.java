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
		this.firstParamAlignee = Objects.requireNonNull(firstParamAlignee, "firstParamAlignee");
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

	@Override
	public int hashCode() {
		return Objects.hash(offset, endOffset, prependLength, firstParamAlignee);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RegionInfo)) {
			return false;
		}
		RegionInfo other = (RegionInfo) obj;
		return offset == other.offset() && endOffset == other.endOffset() && prependLength == other.prependLength()
				&& firstParamAlignee.equals(other.firstParamAlignee());
	}

	@Override
	public String toString() {
		return "RegionInfo{offset=" + offset + ", endOffset=" + endOffset + ", prependLength=" + prependLength
				+ ", firstParamAlignee=" + firstParamAlignee + "}";
	}
}
