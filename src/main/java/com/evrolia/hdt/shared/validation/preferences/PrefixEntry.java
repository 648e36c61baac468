/*
 * Holds the text put before a validation's messages for the resources under a path.
 * PreferenceEntrySerializer recognises it by a key head that ends in TYPE. All three fields are
 * set once through create and can never be null.
 */
package com.evrolia.hdt.shared.validation.preferences;

import java.util.Objects;

/**
 * The text put before the messages of a validation, for the resources under a path. Stored as
 * {@code <validation id>prefix<separator><path>=<prefix>}.
 */
public final class PrefixEntry implements ValidationInfoPreferenceEntry {

	static final String TYPE = "prefix";

	private final String validationId;
	private final String path;
	private final String prefix;

	private PrefixEntry(String validationId, String path, String prefix) {
		this.validationId = Objects.requireNonNull(validationId);
		this.path = Objects.requireNonNull(path);
		this.prefix = Objects.requireNonNull(prefix);
	}

	public static PrefixEntry create(String validationId, String path, String prefix) {
		return new PrefixEntry(validationId, path, prefix);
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

	public String prefix() {
		return prefix;
	}

	@Override
	public String key() {
		// The head is the id followed by TYPE, for example w1prefix. When reading, TYPE is
		// stripped from the end, but only if some text is left before it.
		return validationId + TYPE + SeverityEntry.separator() + path;
	}

	@Override
	public String value() {
		return prefix;
	}
}
