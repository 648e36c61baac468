package com.evrolia.hdt.shared.formatting2.util;

/**
 * An immutable {@link RegionPositionInfo} implementation: the index of a sequential region counted back from the
 * last one, its length and an offset within it.
 */
final class RegionPositionInfoImpl extends RegionPositionInfo {

	private final int index;
	private final int length;
	private final int offsetInRegion;

	RegionPositionInfoImpl(int index, int length, int offsetInRegion) {
		this.index = index;
		this.length = length;
		this.offsetInRegion = offsetInRegion;
	}

	@Override
	public int index() {
		return index;
	}

	@Override
	public int length() {
		return length;
	}

	@Override
	public int offsetInRegion() {
		return offsetInRegion;
	}
}
