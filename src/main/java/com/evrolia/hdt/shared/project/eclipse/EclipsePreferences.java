package com.evrolia.hdt.shared.project.eclipse;

import static com.evrolia.hdt.shared.project.eclipse.HiddenStrings.$$;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.evrolia.hdt.shared.project.preferences.IProjectResourcePreferences;
import com.evrolia.hdt.shared.project.preferences.ProjectResourcePreferences;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.utils.EmfUriUtils;
import com.evrolia.hdt.shared.validation.preferences.IProjectValidationPreferences;
import com.evrolia.hdt.shared.validation.preferences.PreferenceEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * Project-level Eclipse preferences
 */
public abstract class EclipsePreferences {

	private static final Logger LOG = Logger.getLogger(EclipsePreferences.class);

	public static final String ECLIPSE_SETTINGS = $$(x -> x.stringAt(4));
	public static final String PROJECT_KEY = $$(x -> x.stringAt(1));

	protected EclipsePreferences() {
		// avoid instantiation from non-subclasses
	}

	/**
	 * Return the file name where the value validation preferences are loaded from
	 */
	public abstract String getValidationPreferenceFilename();

	/**
	 * Returns a relative path to the compiler preferences, starting from the
	 * eclipse project.
	 */
	public abstract String getCompilerPreferencesFile();

	/**
	 * Returns compiler settings loaded from the given properties file.
	 */
	protected static Map<String, String> getCompilerSettings(EclipseProjectDescription desc, URIConverter converter,
			String propertiesPath) {
		return getSettings(desc, converter, propertiesPath);
	}

	/**
	 * Returns compiler settings loaded as properties. These settings would be used
	 * during parsing. (VHDL or Verilog)
	 */
	public abstract Map<String, String> loadCompilerSettings(EclipseProjectDescription desc, URIConverter converter);

	/**
	 * Load validation preferences
	 */
	public abstract IProjectValidationPreferences loadValidationPreferences(EclipseProjectDescription desc,
			URIConverter converter);

	/**
	 * Load version preferences. They indicate what HDL version to temporarily use
	 * in specific paths of this project
	 */
	public abstract PathPreferences<? extends HdlVersion> loadVersionPreferences(EclipseProjectDescription desc,
			URIConverter converter);

	public abstract URI getVersionPreferencesUri(EclipseProjectDescription desc);

	/**
	 * Filter all preferences that work on @param uri
	 *
	 * TODO: consider splitting this up into 2 functions.
	 */
	public static List<PreferenceEntry> resolve(URI uri, final Predicate<PreferenceEntry> additionalFilter,
			ListMultimap<String, PreferenceEntry> rawEntries) {

		ImmutableList.Builder<PreferenceEntry> selectedRawEntries = ImmutableList.builderWithExpectedSize(3);

		while (true) {
			String key = getKeyFor(uri);
			if (rawEntries.containsKey(key)) {
				for (PreferenceEntry rawEntry : rawEntries.get(key)) {
					if (additionalFilter.test(rawEntry)) {
						selectedRawEntries.add(rawEntry);
					}
				}
			}
			// FIXME: handle trailing slash
			uri = uri.trimSegments(1);
			if (uri.segmentCount() <= 0 || uri.segmentCount() == 1) {
				break;
			}
		}

		return selectedRawEntries.build();
	}

	/**
	 * Get a unique identifier for the concerning project resource
	 */
	public static String getKeyFor(URI uri) {
		int nrOfNonWorkspaceSegmentsToRemove = 2;
		if (uri.segmentCount() > nrOfNonWorkspaceSegmentsToRemove) {
			// workspace URI
			return StreamEx.of(uri.segments()).skip(nrOfNonWorkspaceSegmentsToRemove).map(URI::decode).joining("");
		}
		return $$(x -> x.stringAt(5));
	}

	protected static Map<String, String> getSettings(EclipseProjectDescription desc, URIConverter converter,
			String propertiesFile) {
		URI projectRelativeURI = desc.eclipseProjectUri();
		URI settingsURI = getSettingsUri(projectRelativeURI, propertiesFile);
		if (!converter.exists(settingsURI, null)) {
			return ImmutableMap.of();
		}

		try (InputStream stream = converter.createInputStream(settingsURI)) {
			final Properties p = new Properties();
			p.load(stream);
			Set<Entry<Object, Object>> entrySet = p.entrySet();
			return entrySet.stream().collect(Collectors.toMap(x -> x.getKey().toString(), x -> x.getValue().toString()));
		} catch (final IOException e) {
			LOG.error($$(x -> x.stringAt(0)) + settingsURI, e);
			throw new RuntimeException(e);
		}
	}

	public static URI getSettingsUri(URI projectRelativeURI, String propertiesFile) {
		return EmfUriUtils.trimTrailingPathSeparator(projectRelativeURI).appendSegment($$(x -> x.stringAt(2)))
				.appendSegment(propertiesFile);
	}

	public static IProjectResourcePreferences getResourcePreferences(EclipseProjectDescription desc,
			URIConverter converter) {
		return ProjectResourcePreferences.create(getSettings(desc, converter, $$(x -> x.stringAt(3))));
	}

}
