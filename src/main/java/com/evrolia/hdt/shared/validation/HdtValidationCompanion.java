package com.evrolia.hdt.shared.validation;

/**
 * A common definition for all validation companions in HDT.
 */
public interface HdtValidationCompanion extends HdtValidationAcceptor {

	public boolean runFast();
	public boolean runNormal();
	public boolean shouldValidate(HdtValidationInfo[] infos);
}
