/*
 * Integer constant whose arithmetic reads each operand through getValue, computes in int and
 * returns a new constant from create. Sums and products past the int range wrap around.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

public abstract class IntegerConstant extends ChoiceConstant implements NumericConstant {

	public abstract int getValue();

	public static IntegerConstant create(int value) {
		return new SimpleIntegerConstant(value);
	}

	public IntegerConstant subtract(IntegerConstant that) {
		return create(this.getValue() - that.getValue());
	}

	public IntegerConstant remainder(IntegerConstant that) {
		// Like divide, this throws ArithmeticException when that is zero; the result takes the
		// sign of this value.
		return create(this.getValue() % that.getValue());
	}

	public IntegerConstant pow(IntegerConstant that) {
		return create((int) Math.pow(this.getValue(), that.getValue()));
	}

	public IntegerConstant negate() {
		return create(-this.getValue());
	}

	public IntegerConstant multiply(IntegerConstant that) {
		return create(this.getValue() * that.getValue());
	}

	public IntegerConstant modulo(IntegerConstant that) {
		// Gives a result with the divisor's sign, unlike remainder. For -7 mod 3, m = -1, so it
		// returns 2; for 7 mod -3, m = 1, so it returns -2; a zero m stays 0.
		int n = this.getValue();
		int r = that.getValue();
		int m = n % r;
		final int result;
		if (r >= 0) {
			if (n <= 0) {
				result = m == 0 ? m : m + r;
			} else {
				result = m; // n>0
			}
		} else {
			if (n <= 0) {
				result = m; // r<0
			} else {
				result = m == 0 ? m : m + r;
			}
		}
		return create(result);
	}

	public IntegerConstant divide(IntegerConstant that) {
		return create(this.getValue() / that.getValue());
	}

	public IntegerConstant add(IntegerConstant that) {
		return create(this.getValue() + that.getValue());
	}

	public Constant abs() {
		return create(Math.abs(this.getValue()));
	}

	@Override
	public String getValueString() {
		return Integer.toString(this.getValue());
	}

	@Override
	public double getDoubleValue() {
		return this.getValue();
	}
}
