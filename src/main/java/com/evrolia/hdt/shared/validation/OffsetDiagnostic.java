package com.evrolia.hdt.shared.validation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.validation.CheckType;
import org.eclipse.xtext.validation.RangeBasedDiagnostic;

/**
 * A validation diagnostic on a text range of the object's resource, given by offset and length.
 */
public class OffsetDiagnostic extends RangeBasedDiagnostic {

	public OffsetDiagnostic(int severity, String message, EObject source, int offset, int length, CheckType checkType,
			String issueCode, String... issueData) {
		super(severity, message, source, offset, length, checkType, issueCode, issueData);
	}

}
