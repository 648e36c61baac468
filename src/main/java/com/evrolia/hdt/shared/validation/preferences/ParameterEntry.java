package com.evrolia.hdt.shared.validation.preferences;

import java.util.Objects;

/**
 * The value of one parameter of a validation, for the resources under a path. Stored as
 * {@code <validation id>parameter<parameter key><separator><path>=<value>}.
 */
public final class ParameterEntry implements ValidationInfoPreferenceEntry {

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
		return validationId + TYPE + parameterKey + SeverityEntry.separator() + path;
	}

	@Override
	public String value() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ParameterEntry)) {
			return false;
		}
		ParameterEntry that = (ParameterEntry) other;
		return validationId.equals(that.validationId) && path.equals(that.path)
				&& parameterKey.equals(that.parameterKey) && value.equals(that.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(validationId, path, parameterKey, value);
	}
}
