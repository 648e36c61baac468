package com.evrolia.hdt.shared.project.preferences;

import com.evrolia.hdt.shared.validation.preferences.PreferenceEntry;

import java.util.Objects;

/**
 * The setting that turns a project's own validation settings on or off, stored as {@code <key>=true|false}. It is no
 * per-resource entry: its path is its key.
 */
public abstract class EnabledEntry implements PreferenceEntry {

	public abstract boolean enabled();

	public static EnabledEntry create(String key, boolean enabled) {
		Objects.requireNonNull(key);
		return new EnabledEntry() {

			@Override
			public boolean enabled() {
				return enabled;
			}

			@Override
			public String key() {
				return key;
			}
		};
	}

	@Override
	public String path() {
		return key();
	}

	@Override
	public String value() {
		return Boolean.toString(enabled());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EnabledEntry && key().equals(((EnabledEntry) obj).key())
				&& enabled() == ((EnabledEntry) obj).enabled();
	}

	@Override
	public int hashCode() {
		return 31 * key().hashCode() + Boolean.hashCode(enabled());
	}
}
