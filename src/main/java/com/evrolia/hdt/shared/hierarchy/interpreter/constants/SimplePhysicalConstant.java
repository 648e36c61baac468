/*
 * Pairs a real value with its physical unit, immutably; it equals any PhysicalConstant whose unit
 * and value are both equal, with null fields compared through Objects.equals.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import java.util.Objects;

/**
 * This is an implementation of {@link PhysicalConstant}.
 */
final class SimplePhysicalConstant extends PhysicalConstant {

	private final PhysicalUnit unit;
	private final RealConstant value;

	SimplePhysicalConstant(PhysicalUnit unit, RealConstant value) {
		this.unit = unit;
		this.value = value;
	}

	@Override
	public RealConstant getValue() {
		return value;
	}

	@Override
	public PhysicalUnit getUnit() {
		return unit;
	}

	@Override
	public int hashCode() {
		// Objects.hash over unit then value covers the same two fields that equals compares, and a
		// null field adds 0 to the hash.
		return Objects.hash(unit, value);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof PhysicalConstant) {
			PhysicalConstant that = (PhysicalConstant) o;
			return Objects.equals(this.unit, that.getUnit()) && Objects.equals(this.value, that.getValue());
		}
		return false;
	}
}
