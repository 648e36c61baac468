package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

/**
 * Interface for constants that have a numeric value.
 */
public interface NumericConstant {
	/**
	 * Return the value as a double.
	 * 
	 * @return The value as a double.
	 */
	public double getDoubleValue();
}
