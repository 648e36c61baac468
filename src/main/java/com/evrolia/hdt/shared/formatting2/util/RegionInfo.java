package com.evrolia.hdt.shared.formatting2.util;

/**
 * Abstract value type pairing start and end offsets and a prepend length with a FirstParamAlignee,
 * created through the static create factory.
 */
public abstract class RegionInfo {

	public static RegionInfo create(int offset, int endOffset, int prependLength,
			FirstParamAlignee firstParamAlignee) {
		return new RegionInfoImpl(offset, endOffset, prependLength, firstParamAlignee);
	}

	public abstract int offset();

	public abstract int endOffset();

	public abstract int prependLength();

	public abstract FirstParamAlignee firstParamAlignee();
}
