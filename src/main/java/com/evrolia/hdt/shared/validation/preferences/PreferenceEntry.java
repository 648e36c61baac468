package com.evrolia.hdt.shared.validation.preferences;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * One setting of a project's preferences, stored as one property.
 */
public interface PreferenceEntry {

	/**
	 * The key of the resource this setting applies to, as given by
	 * {@link com.evrolia.hdt.shared.project.eclipse.EclipsePreferences#getKeyFor}.
	 */
	String path();

	/** The key of the property this setting is stored under. */
	String key();

	/** The value of the property this setting is stored under. */
	String value();

	/** This setting as a key-value pair to be added to the {@link java.util.Properties} set. */
	default Map.Entry<String, String> toPropertyEntry() {
		return Maps.immutableEntry(key(), value());
	}

}
