/*
 * Gives validators configured parameters, the validation context, the current library and
 * cancellation checks. It also provides values keyed per design unit or per file, created by a
 * producer function.
 */
package com.evrolia.hdt.shared.validation;

import com.evrolia.hdt.hdl.HdlFile;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.vhdl.vhdl.DesignUnit;

import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;

public interface ValidationSession {
	String getParameter(HdtValidationInfo validationInfo, String key);

	/**
	 * Falls back to the default when the parameter is missing or is not a decimal int, e.g. "12x"
	 * or "99999999999".
	 */
	default int getIntegerParameter(HdtValidationInfo info, String key, int defaultValue) {
		var value = getParameter(info, key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	/**
	 * Only "true" in any letter case yields true; any other value that is present, such as "yes",
	 * yields false rather than the default.
	 */
	default boolean getBooleanParameter(HdtValidationInfo info, String key, boolean defaultValue) {
		var value = getParameter(info, key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Boolean.parseBoolean(value);
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	HdtValidationContext getValidationContext();

	<T> T getDesignUnitContext(String key, EObject validatedObject, Function<DesignUnit, T> produce);

	<T> T getFileContext(String key, EObject validatedObject, Function<HdlFile, T> produce);

	Library currentLibrary();

	void checkCanceled();

}
