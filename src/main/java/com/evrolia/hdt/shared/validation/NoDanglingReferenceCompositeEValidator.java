package com.evrolia.hdt.shared.validation;

import org.eclipse.xtext.validation.CompositeEValidator;

/**
 * {@link CompositeEValidator} that adds a {@link DanglingReferenceValidator}
 * as its default validator.
 */
public class NoDanglingReferenceCompositeEValidator extends CompositeEValidator {
    @Override
    public void initDefaults() {
        if (isUseEObjectValidator()) {
            addValidator(new DanglingReferenceValidator(this));
        }
    }
}
