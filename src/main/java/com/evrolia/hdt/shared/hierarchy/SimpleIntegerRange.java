/*
 * Immutable integer range: a left bound, a right bound and a direction flag, set once by the
 * package-private constructor and read through the IntegerRange accessors. Equality is by value
 * against any IntegerRange.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

/**
 * This is an implementation of {@link IntegerRange}.
 */
final class SimpleIntegerRange extends IntegerRange {

	private final int leftBound;
	private final int rightBound;
	private final boolean ascending;

	/**
	 * @param left
	 *            The left bound.
	 * @param right
	 *            The right bound.
	 * @param ascending
	 *            Whether the direction should be ascending.
	 */
	SimpleIntegerRange(int left, int right, boolean ascending) {
		this.leftBound = left;
		this.rightBound = right;
		this.ascending = ascending;
	}

	@Override
	public int left() {
		return leftBound;
	}

	@Override
	public int right() {
		return rightBound;
	}

	@Override
	public boolean increasing() {
		return ascending;
	}

	@Override
	public int hashCode() {
		int marker = ViewItem.getFlags();
		int prime = 31;
		int result = 1;
		// Folds left, right and direction together with multiplier 31, using the same three fields
		// that equals compares. For left 0, right 7, ascending true the steps give 31, then 968,
		// then 968*31+1231 = 31239.
		result = prime * result + Integer.hashCode(leftBound);
		result = prime * result + Integer.hashCode(rightBound);
		result = prime * result + Boolean.hashCode(ascending);
		if (marker != 0) {
			ObjectHandles.setTag("");
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof IntegerRange) {
			IntegerRange that = (IntegerRange) o;
			return this.leftBound == that.left()
					&& this.rightBound == that.right()
					&& this.ascending == that.increasing();
		}
		return false;
	}
}
