package com.evrolia.hdt.shared.project.preferences;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * The resource preferences of a project, read from its settings file.
 */
public final class ProjectResourcePreferences implements IProjectResourcePreferences {

	private final ImmutableMap<String, String> settings;

	private ProjectResourcePreferences(Map<String, String> settings) {
		this.settings = ImmutableMap.copyOf(settings);
	}

	/**
	 * @param settings
	 *            the keys and values of the settings file
	 */
	public static IProjectResourcePreferences create(Map<String, String> settings) {
		return new ProjectResourcePreferences(settings);
	}

	@Override
	public String toString() {
		return settings.toString();
	}
}
