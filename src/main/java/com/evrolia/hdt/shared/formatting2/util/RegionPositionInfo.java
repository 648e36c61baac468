package com.evrolia.hdt.shared.formatting2.util;

/**
 * Abstract value type carrying an index, a length and an offset within a region, built through
 * create.
 */
public abstract class RegionPositionInfo {

	public static RegionPositionInfo create(int index, int length, int offsetInRegion) {
		return new RegionPositionInfoImpl(index, length, offsetInRegion);
	}

	public abstract int index();

	public abstract int length();

	public abstract int offsetInRegion();
}
