package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import org.jspecify.nullness.Nullable;

/**
 * Representation of boolean values within the constant interpreter.
 * 
 * Don't instantiate new instances of this class as the equals function uses
 * identity. Rather use the predefined constant values and operations on them.
 */
public final class BooleanConstant extends Constant {

	/**
	 * The immutable constant representing the true value.
	 */
	public static final BooleanConstant TRUE = new BooleanConstant(true);

	/**
	 * The immutable constant representing the false value.
	 */
	public static final BooleanConstant FALSE = new BooleanConstant(false);

	/**
	 * Return the boolean constant given a raw boolean given.
	 * 
	 * @param b
	 *            The raw boolean value.
	 * @return The constant representing it.
	 */
	public static BooleanConstant of(boolean b) {
		return b ? TRUE : FALSE;
	}

	private final boolean value;

	private BooleanConstant(boolean value) {
		this.value = value;
	}

	/**
	 * Return the value of this boolean constant.
	 * 
	 * @return The raw boolean value.
	 */
	public boolean getValue() {
		return this.value;
	}

	@Override
	public boolean equals(@Nullable Object that) {
		return this == that;
	}

	@Override
	public int hashCode() {
		return Boolean.hashCode(this.value);
	}

	/**
	 * Return the value of a not operation on this constant.
	 * 
	 * @return The value of not this.
	 */
	public BooleanConstant not() {
		return of(!this.value);
	}

	/**
	 * Return the value of the AND operation between this constant and the
	 * given one.
	 * 
	 * @param that
	 *            The other constant to do the AND operation with.
	 * @return the constant representing the operation result.
	 */
	public BooleanConstant and(BooleanConstant that) {
		return of(this.value && that.value);
	}

	/**
	 * Return the value of the OR operation between this constant and the given
	 * one.
	 * 
	 * @param that
	 *            The other constant to do the OR operation with.
	 * @return the constant representing the operation result.
	 */
	public BooleanConstant or(BooleanConstant that) {
		return of(this.value || that.value);
	}

	/**
	 * Return the value of the XOR operation between this constant and the
	 * given one.
	 * 
	 * @param that
	 *            The other constant to do the XOR operation with.
	 * @return the constant representing the operation result.
	 */
	public BooleanConstant xor(BooleanConstant that) {
		return of(this.value ^ that.value);
	}

	@Override
	public String getValueString() {
		return Boolean.toString(this.value);
	}

}
