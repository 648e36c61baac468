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

	@Override
	public int hashCode() {
		return (31 * Integer.hashCode(index) + Integer.hashCode(length)) * 31 + Integer.hashCode(offsetInRegion);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RegionPositionInfo)) {
			return false;
		}
		RegionPositionInfo other = (RegionPositionInfo) obj;
		return index == other.index() && length == other.length() && offsetInRegion == other.offsetInRegion();
	}

	@Override
	public String toString() {
		return "RegionPositionInfo{index=" + index + ", length=" + length + ", offsetInRegion=" + offsetInRegion + "}";
	}
}
