/*
 * Groups validations under a description; families sort by that description, and create builds a
 * named instance.
 */
package com.evrolia.hdt.shared.validation;

public abstract class HdtValidationFamily implements Comparable<HdtValidationFamily> {

	public abstract String description();

	@Override
	public int compareTo(HdtValidationFamily other) {
		// Uses String ordering, which is case-sensitive.
		return (this.description().compareTo(other.description()));
	}
	
	public static HdtValidationFamily create(String description) {
		return new NamedValidationFamily(description);
	}
}
