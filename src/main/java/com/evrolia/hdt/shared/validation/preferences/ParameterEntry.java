/*
 * Holds one parameter value of a validation for the resources under a path. It turns that value
 * into the property key and value that PreferenceEntrySerializer parses back by finding TYPE in
 * the key head. All four fields are set once through create and can never be null.
 */
package com.evrolia.hdt.shared.validation.preferences;

import java.util.Objects;

/**
 * The value of one parameter of a validation, for the resources under a path. Stored as
 * {@code <validation id>parameter<parameter key><separator><path>=<value>}.
 */
public final class ParameterEntry implements ValidationInfoPreferenceEntry {

	/**
	 * When reading, the deserializer splits the key head at the first occurrence of this text: the
	 * validation id comes before it and the parameter key after it.
	 */
	static final String TYPE = "parameter";

	private final String validationId;
	private final String path;
	private final String parameterKey;
	private final String value;

	private ParameterEntry(String validationId, String path, String parameterKey, String value) {
		this.validationId = Objects.requireNonNull(validationId);
		this.path = Objects.requireNonNull(path);
		this.parameterKey = Objects.requireNonNull(parameterKey);
		this.value = Objects.requireNonNull(value);
	}

	public static ParameterEntry create(String validationId, String path, String parameterKey, String value) {
		return new ParameterEntry(validationId, path, parameterKey, value);
	}

	@Override
	public String validationId() {
		return validationId;
	}

	@Override
	public String validationType() {
		return TYPE;
	}

	@Override
	public String path() {
		return path;
	}

	public String parameterKey() {
		return parameterKey;
	}

	@Override
	public String key() {
		// For example, id w1, parameter key max and path src give w1parametermax, then the
		// separator, then src.
		return validationId + TYPE + parameterKey + SeverityEntry.separator() + path;
	}

	@Override
	public String value() {
		return value;
	}
}
