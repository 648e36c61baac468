/*
 * Holds per-path values for one Eclipse project, keyed by the resource path below the project, and
 * turns them into Properties through a ValueSerializer. load parses a raw map into values; null
 * keys or values are skipped, and entries the serializer rejects are logged and dropped. get(URI,
 * default) walks from a resource up toward the project to find the nearest stored value. The
 * updated methods build Properties that set a new value for a path while leaving out stored keys
 * under it. Public methods synchronize on the instance around the shared values map.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.utils.ProjectUtils;
import com.evrolia.hdt.shared.utils.SafeProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import one.util.streamex.StreamEx;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public final class PathPreferences<T> {

  private static final Logger log;

  private static final String platformPrefix;


  private final URI baseUri;
  private final ValueSerializer<T> serializer;
  /**
   * Keys come from toKey; load fills the map once, and the methods here only read it.
   */
  private final Map<String, T> values;

  private static final String[] strings;

  // Decodes the string constants
  static {
    String[] decoded = new String[8];
    int count = 0;
    String[] blobs = { "", "" };
    int[] keys = { 123, 93 };
    int[] firstChunkLengths = { '\b', '\u001a' };
    int[] masks = { 19, 126, 127, 20, 1, 95, 62 };
    for (int part = 0; part < blobs.length; part++) {
      String blob = blobs[part];
      int length = blob.length();
      int chunkLength = firstChunkLengths[part];
      int position = -1;
      while (true) {
        position++;
        char[] chars = blob.substring(position, position + chunkLength).toCharArray();
        int index = 0;
        do {
          chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        if ((position += chunkLength) >= length) {
          break;
        }
        chunkLength = blob.charAt(position);
      }
    }
    strings = decoded;
    platformPrefix = strings[3];
    log = Logger.getLogger(PathPreferences.class);
  }

  public static <T> PathPreferences<T> load(URI projectUri, Map<?, ?> values, ValueSerializer<T> serializer) {
    // The project URI must be a platform URI with exactly two segments.
    Preconditions
        .checkArgument(projectUri.isPlatform() && projectUri.segmentCount() == 2);

    Map<String, T> parsed = new HashMap<>();
    if (values != null) {
      for (Map.Entry<?, ?> property : values.entrySet()) {
        // A parse failure drops only its own entry, and the remaining entries still load.
        try {
          if (property.getValue() != null && property.getKey() != null) {
            parsed.put(property.getKey().toString(), serializer.parseValue(property.getValue().toString()));
          }
        } catch (Exception e) {
          log.error(strings[7], e);
        }
      }
    }
    return new PathPreferences<>(projectUri, serializer, parsed);
  }

  private PathPreferences(URI baseUri, ValueSerializer<T> serializer, Map<String, T> values) {
    this.baseUri = baseUri;
    this.serializer = serializer;
    this.values = values;
  }

  public synchronized Properties updated(List<URI> uris, T newValue) {
    SafeProperties properties = new SafeProperties();
    // An empty list returns the current values, and newValue is ignored.
    if (uris.isEmpty()) {
      values.forEach((key, value) -> {
        properties.safePut(key, serializer.serializeValue(value));
      });
      return properties;
    }

    // Every URI writes into the same Properties, and each pass copies all stored keys that do not
    // start with that pass's key, so one pass can add back an entry that another pass left out.
    uris.forEach(uri -> {
      fillProperties(properties, uri, newValue);
    });

    return properties;
  }

  public synchronized Properties updated(URI uri, T newValue) {
    return fillProperties(new SafeProperties(), uri, newValue);
  }

  public synchronized Properties get() {
    SafeProperties properties = new SafeProperties();
    values.forEach((key, value) -> {
      properties.safePut(key, serializer.serializeValue(value));
    });
    return properties;
  }

  private synchronized SafeProperties fillProperties(SafeProperties properties, URI uri, T newValue) {
    String key = toKey(uri);
    // When the key equals this constant, no stored entries are copied, so the result holds only
    // the new value.
    if (!strings[4].equals(key)) {
      values.forEach((value_key, value) -> {
        // Stored keys that have the new key as a string prefix are treated as overridden and are
        // left out.
        if (!value_key.startsWith(key)) {
          properties.safePut(value_key, serializer.serializeValue(value));
        }
      });
    }
    // An unrecognised URI yields a null key, and then newValue is not stored.
    if (key != null) {
      properties.safePut(key, serializer.serializeValue(newValue));
    }
    return properties;
  }

  public synchronized T get(URI uri, T defaultValue) {
    // A null URI or an empty map returns the default before the argument checks below.
    if (uri == null || values.isEmpty()) {
      return defaultValue;
    }
    Preconditions.checkArgument(uri.isPlatformResource(), strings[6]);
    Preconditions.checkArgument(ProjectUtils.getProjectName(uri).equals(ProjectUtils.getProjectName(baseUri)),
        strings[2] + uri + strings[1] + ProjectUtils.getProjectName(baseUri));

    // Tries one segment fewer on each pass; for a 4-segment URI it looks up the keys for 4, 3 and
    // 2 segments (the last being platformPrefix), then returns the default once trimming leaves 1.
    while (true) {
      String key = toKey(uri);
      T value = values.get(key);
      if (value != null) {
        return value;
      }
      uri = uri.trimSegments(1);
      if (uri.segmentCount() <= 1) {
        return defaultValue;
      }
    }
  }

  private String toKey(URI uri) {
    // Only platform URIs with at least two segments and a matching first segment produce a key.
    // The project itself maps to platformPrefix, and deeper paths map to their decoded segments
    // after the project, joined with no separator.
    if (uri.isPlatform() && uri.segmentCount() >= 2 && strings[0].equals(uri.segment(0))) {
      if (uri.segmentCount() <= 2) {
        return platformPrefix;
      } else {
        return StreamEx.of(uri.segments()).skip(2).map(URI::decode).joining("");
      }
    }

    // Any other URI is logged and gives a null key.
    log.error(strings[5] + uri);
    return null;
  }

  /**
   * Converts values to and from the string form stored in Properties; load catches exceptions
   * thrown by parseValue.
   */
  public interface ValueSerializer<T> {
    T parseValue(String value);

    String serializeValue(T value);
  }

}
