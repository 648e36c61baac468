/*
 * Looks up the setting for a validation; Guice binds ValidationConfigurationService by default,
 * and the result may be null.
 */
package com.evrolia.hdt.shared.validation;

import com.google.inject.ImplementedBy;

import org.eclipse.emf.ecore.resource.Resource;
import org.jspecify.nullness.Nullable;

@ImplementedBy(ValidationConfigurationService.class)
public interface IValidationConfigurationService {
	public @Nullable ValidationSetting get(HdtValidationInfo validationInfo, @Nullable HdtValidationContext context, @Nullable Resource resource);
}
