/*
 * Static helpers for creating, classifying and comparing EMF URIs, mostly platform-resource URIs
 * for workspace files and folders. Scheme names and other literals come from a string table
 * decoded once during static initialisation, so the table must exist before any constant or method
 * reads it. Scheme checks compare a URI's scheme with table entries. Name helpers trim a trailing
 * separator before taking the last segment. Existence and folder queries go to a URIConverter
 * passed in by the caller.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.xtext.resource.XtextResource;

@NonNullByDefault
public class EmfUriUtils implements EvroliaUtils {

  /**
   * Declared first among the static fields because the filter map and the scheme constants below
   * read entries from it, and Java runs static initialisers in textual order.
   */
  private static final String[]             strings                 = decryptStrings();
  /**
   * Options map passed to URIConverter.getAttributes in isFolder; it is built once, shared by all
   * calls and immutable because it comes from Map.of.
   */
  private static final Map<String, Set<String>> attributeFilter = Map.of(strings[0], Set.of(strings[3]));

  public static final String EVROLIA_DUMMY_SCHEME = strings[1];
  public static final String SYNTHETIC_SCHEME = strings[6];
  public static final String UNRESOLVABLE_SCHEME = strings[9];

  private EmfUriUtils() {
  }

  /**
   * Decodes the string table. It is packed in two segments of length-prefixed parts,
   * each part XORed with the segment key and a repeating mask.
   */
  private static String[] decryptStrings() {
    // Twelve slots, filled in decode order; each decoded part becomes the next entry.
    String[] decoded = new String[12];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u0013';
    int key = 113;
    boolean secondSegment = false;
    int pos = -1;
    while (true) {
      // Steps past the length character just read. On the first pass pos starts at -1, so reading
      // begins at index 0 with the initial part length.
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven characters and is XORed together with the current segment
        // key.
        switch (index % 7) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 30;
            break;
          case 3:
            mask = 42;
            break;
          case 4:
            mask = 10;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 63;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interned so that equal decoded values share one instance.
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      // Any further data starts with the next part's length stored as a character; otherwise the
      // current segment is finished.
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (secondSegment) {
        return decoded;
      }
      // After the first segment, switches to the second segment with its own initial part length
      // and key, and resets the position.
      secondSegment = true;
      data = "";
      dataLength = data.length();
      partLength = '\t';
      key = 87;
      pos = -1;
    }
  }

  public static Comparator<URI> comparator() {
    // Orders by the full string form, so query and fragment take part and the comparison is
    // case-sensitive.
    return (uri1, uri2) -> uri1.toString().compareTo(uri2.toString());
  }

  public static URI createDummyEvroliaUri(String... segments) {
    // Rejects a null segments array before any URI is built.
    Preconditions.checkNotNull(segments, strings[11]);
    // Builds a hierarchical URI with an empty authority and no device, query or fragment; the
    // scheme comes from the string table.
    return URI.createHierarchicalURI(strings[4], "", null, segments, null, null); //$NON-NLS-1$
  }

  public static boolean isDummyEvroliaUri(URI uri) {
    return uri != null && EVROLIA_DUMMY_SCHEME.equals(uri.scheme());
  }

  public static URI createSyntheticUri(String... segments) {
    // Joins the segments with no separator, appends them to a prefix from the table and parses the
    // result as one URI string.
    return URI.createURI(new StringBuilder(strings[7]).append(StreamEx.of(segments).joining("")).toString()); //$NON-NLS-1$
  }

  public static boolean isSyntheticUri(URI uri) {
    // Two different schemes count as synthetic here.
    return uri != null && (strings[2].equals(uri.scheme()) || strings[8].equals(uri.scheme()));
  }

  public static boolean isUnresolvableUri(URI uri) {
    return uri != null && strings[5].equals(uri.scheme());
  }

  public static URI createEmfUri(IResource iFile) {
    return toNormalizedUri(iFile.getFullPath());
  }

  private static URI toNormalizedUri(IPath path) {
    URI uri = URI.createPlatformResourceURI(path.toString(), true);
    return URIConverter.INSTANCE.normalize(uri);
  }

  public static URI getProjectUri(URI uri) {
    // Returns null for anything that is not a platform resource URI.
    if (!uri.isPlatformResource()) {
      return null;
    }
    // The fragment is dropped first so it is not carried into the project URI.
    uri = uri.trimFragment();
    // Keeps the first two segments. For example, platform:/resource/proj/src/a.x has four
    // segments, so trimming 4 - 2 = 2 leaves platform:/resource/proj.
    return uri.trimSegments(uri.segmentCount() - 2);
  }

  public static URI getProjectUri(XtextResource resource) {
    return getProjectUri(resource.getURI());
  }

  public static boolean startsWithUris(URI pResourceUri, URI folderUri, boolean caseSensitive) {
    // Only the resource side loses its fragment; the folder URI is used as given.
    String resourceUri = pResourceUri.trimFragment().toString();
    String prefix = folderUri.toString();
    if (caseSensitive) {
      // Equality counts as a match before the prefix test.
      if (resourceUri.equals(prefix)) {
        return true;
      }
    } else {
      if (resourceUri.equalsIgnoreCase(prefix)) {
        return true;
      }
    }
    if (!prefix.endsWith("")) {
      prefix += "";
    }
    // With ignoreCase set to !caseSensitive, this compares the first prefix.length() characters
    // and returns false when the resource string is shorter than the prefix.
    return resourceUri.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length());
  }

  public static boolean equalResources(URI leftUri, URI rightUri, boolean caseSensitive) {
    // Trailing separators are removed on both sides, so a folder URI with and without its final
    // slash compares equal.
    leftUri = trimTrailingPathSeparator(leftUri);
    rightUri = trimTrailingPathSeparator(rightUri);
    if (caseSensitive) {
      // The case-sensitive path uses URI.equals; the other path compares string forms ignoring
      // case.
      return leftUri.trimFragment().equals(rightUri.trimFragment());
    }
    return leftUri.trimFragment().toString().equalsIgnoreCase(rightUri.trimFragment().toString());
  }

  public static boolean exists(URI uri, URIConverter uriConverter) {
    return uriConverter.exists(uri, Map.of());
  }

  public static boolean isFolder(URI uri, URIConverter uriConverter) {
    // Reads a single attribute from the returned map; a missing or non-Boolean value gives false.
    Object isFolder = uriConverter.getAttributes(uri, attributeFilter).get(strings[10]);
    return Boolean.TRUE.equals(isFolder);
  }

  public static Optional<String> getFilename(URI uri) {
    // Returns empty for null, dummy-scheme and trailing-separator URIs, and also when lastSegment
    // itself is null.
    return uri != null && !isDummyEvroliaUri(uri) && !uri.hasTrailingPathSeparator() ? Optional.ofNullable(uri.lastSegment()) : Optional.empty();
  }

  public static URI trimTrailingPathSeparator(URI uri) {
    if (uri.hasTrailingPathSeparator()) {
      // A trailing separator is an empty last segment, so trimming one segment removes it.
      uri = uri.trimSegments(1);
    }
    return uri;
  }

  public static URI ensureTrailingPathSeparator(URI uri) {
    if (!uri.hasTrailingPathSeparator()) {
      // Appending an empty segment produces the trailing separator.
      uri = uri.appendSegment("");
    }
    return uri;
  }

  public static String getFileOrFolderName(URI uri) {
    // The last segment is percent-decoded before it is returned.
    return URI.decode(trimTrailingPathSeparator(uri).lastSegment());
  }

  public static String asAnyString(URI uri) {
    // Platform URIs become a decoded platform path, file URIs a file-system path, and any other
    // URI its full string form.
    if (uri.isPlatform()) {
      return uri.toPlatformString(true);
    }
    if (uri.isFile()) {
      return uri.toFileString();
    }
    return uri.toString();
  }
}
