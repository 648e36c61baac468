package com.evrolia.hdt.shared.validation.preferences;

import com.evrolia.hdt.shared.validation.HdtValidationContext;
import com.evrolia.hdt.shared.validation.HdtValidationInfo;
import com.evrolia.hdt.shared.validation.ValidationSetting;

import java.util.List;
import java.util.Properties;

import org.eclipse.emf.common.util.URI;
import org.jspecify.nullness.Nullable;

/**
 * The validation settings of one project, per path.
 */
public interface IProjectValidationPreferences {

	/**
	 * @return the setting of the validation for the file, {@code defaultValue} where the project sets nothing
	 */
	ValidationSetting get(HdtValidationInfo validation, URI file, ValidationSetting defaultValue,
			@Nullable HdtValidationContext context);

	/** @return whether the project sets the validation for exactly this resource */
	boolean hasSetting(HdtValidationInfo validation, URI file);

	/** @return whether the project's own settings are in use */
	boolean isEnabled();

	boolean hasEnabledProperty();

	Properties toProperties();

	List<PreferenceEntry> entries();

}
