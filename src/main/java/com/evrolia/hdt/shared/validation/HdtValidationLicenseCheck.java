/*
 * Gate that can block a validation; Guice uses DefaultImpl unless it is rebound, and DefaultImpl
 * allows every validation.
 */
package com.evrolia.hdt.shared.validation;

import com.google.inject.ImplementedBy;

@ImplementedBy(HdtValidationLicenseCheck.DefaultImpl.class)
public interface HdtValidationLicenseCheck {

	public boolean isValidationAllowed(HdtValidationInfo validationInfo);

	class DefaultImpl implements HdtValidationLicenseCheck {

		@Override
		public boolean isValidationAllowed(HdtValidationInfo validationInfo) {
			return true;
		}

	}
}
