package com.evrolia.hdt.shared.validation;

/**
 * The context a design is validated for: settings that hold for synthesis (RTL) only take effect in
 * {@link #SYNTHESIS}.
 */
public enum HdtValidationContext {
	SYNTHESIS, NON_SYNTHESIS
}
