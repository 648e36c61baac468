/*
 * Holds validation preference entries grouped by path and turns them into a ValidationSetting for
 * one file. Entries come in through the create factories, either as a ready multimap or as string
 * key-value pairs that PreferenceEntrySerializer parses, and are copied into an immutable multimap
 * keyed by each entry's path. For a lookup, resolveEntries asks EclipsePreferences.resolve for the
 * entries that apply to the file and match the validation, and get picks severity, prefix and
 * parameters from that ordered list, falling back to the given default. The remaining methods read
 * the whole map for the enabled flag, a per-path setting check, conversion back to Properties and
 * a flat entry list.
 */
package com.evrolia.hdt.shared.validation.preferences;

import com.google.common.base.Objects;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.evrolia.hdt.shared.project.eclipse.EclipsePreferences;
import com.evrolia.hdt.shared.project.preferences.EnabledEntry;
import com.evrolia.hdt.shared.validation.HdtValidationContext;
import com.evrolia.hdt.shared.validation.HdtValidationInfo;
import com.evrolia.hdt.shared.validation.ValidationSetting;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.diagnostics.Severity;
import org.jspecify.nullness.Nullable;

/**
 * Validation preferences stored per path, resolved for individual files.
 */
public class ProjectValidationPreferences implements IProjectValidationPreferences {

    /**
     * Set in the static block below from the fifth decoded constant.
     */
    public static final String PROJECT_KEY;

    // Decodes the encoded string constants.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int pieceLength = 3;
        int position = -1;
        int key = 8;
        boolean secondBlock = false;
        // Each pass XORs every char of the next piece with the running key combined with a mask
        // that cycles through seven values by index, then interns the result. The char right after
        // a piece gives the next piece's length. When the first text runs out, a second text is
        // read with its own key and starting length, and running out again ends the loop.
        while (true) {
            // Starting at -1 puts the first piece at 0; on later passes this step moves past the
            // length char just read.
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                // For example, with key 8 at index 0 the char is XORed with 8 ^ 85 = 93.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < length) {
                pieceLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block restarts at -1 with key 94 and a first piece length of 2.
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            pieceLength = 2;
            position = -1;
            key = 94;
        }
        // Must run before PROJECT_KEY reads index 4 of this array.
        strings = decoded;
        PROJECT_KEY = ProjectValidationPreferences.strings[4];
    }

    private static final Logger logger = Logger.getLogger(ProjectValidationPreferences.class);

    /**
     * Immutable after construction; each path's list keeps entries in the order they were added.
     */
    private final ListMultimap<String, PreferenceEntry> entriesByPath;

    /**
     * With no entries, isEnabled, hasEnabledProperty and hasSetting all return false.
     */
    public static IProjectValidationPreferences empty() {
        return new ProjectValidationPreferences(ArrayListMultimap.create(0, 0));
    }

    public static IProjectValidationPreferences create(
            ImmutableListMultimap<String, PreferenceEntry> validationEntries) {

        return new ProjectValidationPreferences(validationEntries);
    }

    /**
     * Construct a new {@link ProjectValidationPreferences} entry by parsing an {@link Properties} key-value set.
     */
    public static IProjectValidationPreferences create(String key, @Nullable Properties properties) {

        // A null Properties yields the empty preferences rather than an error.
        if (properties == null)
            return empty();

        // Keys and values are converted with toString and handed to the Map overload.
        return create(key, properties.entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().toString(), entry -> entry.getValue().toString())));
    }

    /**
     * @see #create(String, Properties)
     */
    public static IProjectValidationPreferences create(String key, @Nullable Map<String, String> properties) {
        // Null and empty maps both take the empty path, so no serializer is built.
        if (properties == null || properties.isEmpty()) {
            return empty();
        } else {
            ImmutableListMultimap.Builder<String, PreferenceEntry> multimap = ImmutableListMultimap.<String, PreferenceEntry> builder();
            PreferenceEntrySerializer serializer = new PreferenceEntrySerializer(key);
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                // deserialize returns null for a pair it cannot parse; such pairs are logged at
                // debug level and dropped instead of failing the whole set.
                PreferenceEntry preferenceEntry = serializer.deserialize(entry);
                if (preferenceEntry != null) {
                    multimap.put(preferenceEntry.path(), preferenceEntry);
                } else
                    logger.debug(strings[2] + entry.getKey() + strings[1]
                            + entry.getValue() + "");
            }
            return create(multimap.build());
        }
    }

    private ProjectValidationPreferences(ListMultimap<String, PreferenceEntry> validationEntries) {
        // Copying makes the instance immutable even when given a mutable ArrayListMultimap, as
        // empty() does.
        this.entriesByPath = ImmutableListMultimap.copyOf(validationEntries);
    }

    @Override
    public ValidationSetting get(HdtValidationInfo validation, URI file, ValidationSetting defaultValue,
            HdtValidationContext context) {
        // The order of this list sets precedence: severity and prefix keep the first match, while
        // parameters are applied in reverse so an earlier entry overwrites a later one.
        List<PreferenceEntry> localEntries = resolveEntries(file, validation.getId());

        // RTL-specific severities are tracked separately and only take effect in the synthesis context.
        boolean synthesis = HdtValidationContext.SYNTHESIS == context;

        SeverityEntry severity = null;
        SeverityEntry severityAny = null;
        PrefixEntry prefixEntry = null;

        for (PreferenceEntry entry : localEntries) {
            if (entry instanceof SeverityEntry) {
                SeverityEntry severityEntry = (SeverityEntry) entry;
                boolean rtl = severityEntry.rtl();
                // RTL and plain severities are tracked apart, each starting from the first
                // matching entry of its kind.
                if (rtl) {
                    if (severityAny == null) {
                        severityAny = severityEntry;
                    } else if (Objects.equal(severityAny.path(), severityEntry.path())
                            && severityAny.rtl() != synthesis && synthesis == rtl) {
                        severityAny = severityEntry;
                    }
                } else if (severity == null) {
                    severity = severityEntry;
                } else if (Objects.equal(severity.path(), severityEntry.path())
                        && severity.rtl() != synthesis && synthesis == rtl) {
                    severity = severityEntry;
                }
            }
            // Only the first prefix entry counts; later ones are ignored.
            if (entry instanceof PrefixEntry && prefixEntry == null) {
                prefixEntry = (PrefixEntry) entry;
            }

        }

        // Parameters stay an empty map when the validation declares none, even if the default or
        // the entries carry some.
        Map<String, String> parameters = Collections.emptyMap();
        if (!validation.getParameters().isEmpty()) {
            // Starts from the default's parameters and overwrites by key. E.g. default {w=8} with
            // entries [w=16, w=32] in list order: the reverse walk puts 32 then 16, so w ends as
            // 16.
            parameters = new HashMap<>(defaultValue.params());
            for (PreferenceEntry entry : Lists.reverse(localEntries)) {
                if (entry instanceof ParameterEntry) {
                    ParameterEntry parameterEntry = (ParameterEntry) entry;
                    parameters.put(parameterEntry.parameterKey(), parameterEntry.value());
                }
            }
        }

        String prefix = null;
        // A prefix entry whose prefix is null counts as absent and the default prefix is used;
        // otherwise the fourth decoded constant is appended.
        if (prefixEntry != null && prefixEntry.prefix() != null) {
            prefix = prefixEntry.prefix() + strings[3];
        } else {
            prefix = defaultValue.prefix();
        }

        SeverityEntry resolvedSeverity = null;
        // Outside synthesis the RTL severity is ignored. In synthesis it wins when its path sorts
        // at or after the plain entry's path, with null paths read as empty text; e.g. RTL at
        // "src" and plain at "src/top": "src" sorts first, so the plain entry wins. With no plain
        // severity its path is empty, so the RTL entry wins.
        if (severityAny != null && synthesis) {
            String severityAnyPath = severityAny.path() != null ? severityAny.path() : "";
            String severityPath = severity != null && severity.path() != null ? severity.path() : "";
            if (severityAnyPath.compareTo(severityPath) >= 0) {
                resolvedSeverity = severityAny;
            } else {
                resolvedSeverity = severity;
            }
        } else {
            resolvedSeverity = severity;
        }

        Severity finalSeverity = null;
        if (resolvedSeverity != null) {
            finalSeverity = resolvedSeverity.severity();
        }
        // A resolved entry whose severity is null also falls back to the default.
        if (finalSeverity == null) {
            finalSeverity = defaultValue.severity();
        }

        return ValidationSetting.create(finalSeverity, parameters, prefix);

    }

    @Override
    public boolean hasSetting(HdtValidationInfo validation, URI file) {
        // Unlike get, only entries stored under this file's own key are checked, and only the
        // validation's own id matches.
        String path = EclipsePreferences.getKeyFor(file);
        if (entriesByPath.containsKey(path)) {
            String validationId = Integer.toString(validation.getId());
            return StreamEx.of(entriesByPath.get(path))
                    .select(ValidationInfoPreferenceEntry.class)
                    .anyMatch(entry -> entry.validationId().equals(validationId));
        } else {
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        // No entries means disabled; otherwise the first EnabledEntry in multimap order decides,
        // and a map without one counts as enabled.
        if (entriesByPath.isEmpty())
            return false;
        return StreamEx.of(entriesByPath.values()).select(EnabledEntry.class)
                .map(EnabledEntry::enabled)
                .findFirst()
                .orElse(true);
    }

    @Override
    public boolean hasEnabledProperty() {
        return StreamEx.of(entriesByPath.values()).select(EnabledEntry.class).findAny().isPresent();
    }

    @Override
    public Properties toProperties() {
        Properties result = new Properties();
        // Entries whose property keys collide overwrite each other, the last in iteration order
        // winning.
        for (PreferenceEntry entry : entriesByPath.values()) {
            Map.Entry<String, String> propertyEntry = entry.toPropertyEntry();
            result.put(propertyEntry.getKey(), propertyEntry.getValue());
        }
        return result;
    }

    @Override
    public List<PreferenceEntry> entries() {
        // Returns an immutable list in multimap order.
        return ImmutableList.copyOf(entriesByPath.values());
    }

    /**
     * Keeps entries whose validation id equals this id as decimal text or equals the first decoded
     * constant; which paths apply to the URI is decided by EclipsePreferences.resolve over the
     * whole multimap.
     */
    private List<PreferenceEntry> resolveEntries(URI uri, int validationId) {
        String validationIdString = Integer.toString(validationId);
        return EclipsePreferences.resolve(
                uri,
                entry -> {
                    if (entry instanceof ValidationInfoPreferenceEntry) {
                        String entryValidationId = ((ValidationInfoPreferenceEntry) entry).validationId();
                        if (strings[0].equals(entryValidationId)
                                || validationIdString.equals(entryValidationId)) {
                            return true;
                        }
                    }
                    return false;
                },
                entriesByPath);
    }

    /**
     * Filled by the static block; read for the debug log text, the prefix suffix, the extra
     * matching id and PROJECT_KEY.
     */
    private static final String[] strings;
}
