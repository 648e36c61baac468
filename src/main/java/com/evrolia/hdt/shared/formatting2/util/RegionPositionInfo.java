package com.evrolia.hdt.shared.formatting2.util;

public abstract class RegionPositionInfo {

	public static RegionPositionInfo create(int count, int endOffset, int length) {
		return new RegionPositionInfoImpl(count, endOffset, length);
	}

	public abstract int index();

	public abstract int length();

	public abstract int offsetInRegion();
}
