package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

/**
 * Representation of real (floating point) values within the constant interpreter.
 */
public abstract class RealConstant extends Constant implements NumericConstant {

	public abstract double getValue();

	public static RealConstant create(double value) {
		return new SimpleRealConstant(value);
	}

	@Override
	public String getValueString() {
		return Double.toString(this.getValue());
	}

	@Override
	public double getDoubleValue() {
		return this.getValue();
	}
}
