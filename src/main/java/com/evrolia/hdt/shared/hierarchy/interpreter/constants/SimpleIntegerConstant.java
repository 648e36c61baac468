/*
 * An immutable integer constant holding one int, equal to any IntegerConstant with the same
 * getValue, whatever its class.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

/**
 * This is an implementation of {@link IntegerConstant}.
 */
final class SimpleIntegerConstant extends IntegerConstant {

	private final int value;

	SimpleIntegerConstant(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// Integer.hashCode is the value itself, so equal values hash alike.
		return Integer.hashCode(value);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof IntegerConstant) {
			return this.value == ((IntegerConstant) o).getValue();
		}
		return false;
	}
}
