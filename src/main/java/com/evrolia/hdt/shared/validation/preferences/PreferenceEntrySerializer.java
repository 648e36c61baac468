package com.evrolia.hdt.shared.validation.preferences;

import com.evrolia.hdt.shared.project.preferences.EnabledEntry;

import java.util.Map;
import java.util.Objects;

import org.jspecify.nullness.Nullable;

/**
 * Reads and writes the entries of a project's validation settings file. The property named by the key turns the
 * project's own settings on or off ({@link EnabledEntry}); every other key is
 * {@code <validation id><head><separator><path>}, where the head tells the kind of entry: the type of a
 * {@link SeverityEntry} (after the RTL marker when it holds for synthesis), {@link PrefixEntry#TYPE}, or
 * {@link ParameterEntry#TYPE} and the parameter key.
 */
public class PreferenceEntrySerializer implements PropertySerializer<PreferenceEntry> {

	private final String key;

	/**
	 * @param key
	 *            the key of the property that turns the project's own settings on
	 */
	public PreferenceEntrySerializer(String key) {
		this.key = Objects.requireNonNull(key);
	}

	@Override
	public Map.Entry<String, String> serialize(@Nullable PreferenceEntry entry) {
		return entry == null ? null : entry.toPropertyEntry();
	}

	@Override
	public @Nullable PreferenceEntry deserialize(Map.Entry<String, String> property) {
		String name = property.getKey();
		String value = property.getValue();
		if (key.equals(name)) {
			return EnabledEntry.create(key, Boolean.parseBoolean(value.trim()));
		}
		String separator = SeverityEntry.separator();
		int end = name.indexOf(separator);
		if (end <= 0) {
			return null;
		}
		String head = name.substring(0, end);
		String path = name.substring(end + separator.length());
		int parameter = head.indexOf(ParameterEntry.TYPE);
		if (parameter > 0) {
			return ParameterEntry.create(head.substring(0, parameter), path,
					head.substring(parameter + ParameterEntry.TYPE.length()), value);
		}
		if (head.endsWith(PrefixEntry.TYPE) && head.length() > PrefixEntry.TYPE.length()) {
			return PrefixEntry.create(head.substring(0, head.length() - PrefixEntry.TYPE.length()), path, value);
		}
		String type = SeverityEntry.severityType();
		if (!head.endsWith(type)) {
			return null;
		}
		String id = head.substring(0, head.length() - type.length());
		boolean rtl = id.endsWith(SeverityEntry.rtlMarker());
		if (rtl) {
			id = id.substring(0, id.length() - SeverityEntry.rtlMarker().length());
		}
		if (id.isEmpty()) {
			return null;
		}
		return SeverityEntry.create(id, path, rtl, SeveritySerializer.INSTANCE.parseValue(value.trim()));
	}

}
