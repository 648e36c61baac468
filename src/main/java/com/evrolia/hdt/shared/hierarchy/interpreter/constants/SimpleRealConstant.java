/*
 * An immutable real constant holding one double, equal to any RealConstant whose value compares
 * equal under Double.compare.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

/**
 * This is an implementation of {@link RealConstant}.
 */
final class SimpleRealConstant extends RealConstant {

	private final double value;

	SimpleRealConstant(double value) {
		this.value = value;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof RealConstant) {
			// Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
			// which keeps equals in step with Double.hashCode.
			return Double.compare(this.value, ((RealConstant) o).getValue()) == 0;
		}
		return false;
	}
}
