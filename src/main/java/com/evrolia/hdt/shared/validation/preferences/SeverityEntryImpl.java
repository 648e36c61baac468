/*
 * Immutable carrier of the path, validation id, synthesis-only flag and severity that a
 * SeverityEntry returns. The constructor rejects null for every value except the boolean.
 */
package com.evrolia.hdt.shared.validation.preferences;

import java.util.Objects;

import org.eclipse.xtext.diagnostics.Severity;

/**
 * The value class of {@link SeverityEntry}.
 */
final class SeverityEntryImpl extends SeverityEntry {

	private final String path;
	private final String validationId;
	/**
	 * True when the setting holds for synthesis only. The serializer sets it when the id ends with
	 * the RTL marker, and removes that marker from the id.
	 */
	private final boolean rtl;
	private final Severity severity;

	SeverityEntryImpl(String path, String validationId, boolean rtl, Severity severity) {
		this.path = Objects.requireNonNull(path);
		this.validationId = Objects.requireNonNull(validationId);
		this.rtl = rtl;
		this.severity = Objects.requireNonNull(severity);
	}

	@Override
	public String path() {
		return path;
	}

	@Override
	public String validationId() {
		return validationId;
	}

	@Override
	public boolean rtl() {
		return rtl;
	}

	@Override
	public Severity severity() {
		return severity;
	}
}
