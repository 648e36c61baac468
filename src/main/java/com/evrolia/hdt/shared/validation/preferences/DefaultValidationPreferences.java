package com.evrolia.hdt.shared.validation.preferences;

import com.evrolia.hdt.shared.validation.HdtValidationContext;
import com.evrolia.hdt.shared.validation.HdtValidationInfo;
import com.evrolia.hdt.shared.validation.ValidationSetting;

import org.jspecify.nullness.Nullable;

/**
 * The settings a validation is declared with: its own severity, no parameters and no prefix.
 */
public final class DefaultValidationPreferences implements IValidationPreferences {

	public static final DefaultValidationPreferences INSTANCE = new DefaultValidationPreferences();

	private DefaultValidationPreferences() {
	}

	@Override
	public ValidationSetting get(HdtValidationInfo validation, @Nullable HdtValidationContext context) {
		return ValidationSetting.create(validation.getSeverity());
	}

}
