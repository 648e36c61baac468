package com.evrolia.hdt.shared.validation.preferences;

import com.evrolia.hdt.shared.validation.HdtValidationContext;
import com.evrolia.hdt.shared.validation.HdtValidationInfo;
import com.evrolia.hdt.shared.validation.ValidationSetting;

import org.jspecify.nullness.Nullable;

/**
 * Validation settings that do not depend on the validated file.
 */
public interface IValidationPreferences {

	ValidationSetting get(HdtValidationInfo validation, @Nullable HdtValidationContext context);

}
