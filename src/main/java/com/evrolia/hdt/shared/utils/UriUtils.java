/*
 * Derives project URIs and names from EMF URIs and compares URIs, either as a whole or as a path
 * prefix, with optional case folding. The prefix test backs the project-membership check.
 */
package com.evrolia.hdt.shared.utils;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.XtextResource;

public class UriUtils {
    public static URI getProjectUri(URI uri) {
        if (uri.segmentCount() < 2) {
            return null;
        }
        // Keeps the first two segments and drops any fragment: platform:/resource/proj/src/a.vhd
        // has four segments, so two are trimmed, giving platform:/resource/proj.
        return uri.trimSegments(uri.segmentCount() - 2).trimFragment();
    }

    public static URI getProjectUri(XtextResource resource) {
        return getProjectUri(resource.getURI());
    }

    public static String getProjectName(URI uri) {
        if (uri == null || !uri.isPlatform()) {
            return null;
        }
        if (uri.segmentCount() < 2) {
            return null;
        }
        // Segment 0 of a platform URI is its kind (resource or plugin), so segment 1 is the
        // project, decoded so that %20 becomes a space.
        return URI.decode(uri.segment(1));
    }

    public static boolean equalUris(URI uri1, URI uri2, boolean isCaseSensitive) {
        if (isCaseSensitive) {
            return uri1.equals(uri2);
        } else {
            // Compares the whole strings after String.toLowerCase, which follows the default
            // locale.
            return uri1.toString().toLowerCase()
                    .equals(uri2.toString().toLowerCase());
        }
    }

    public static boolean startsWithUris(URI uri1, URI uri2,
            boolean isCaseSensitive) {
        String uriString1 = uri1.toString();
        String uriString2 = uri2.toString();
        if (isCaseSensitive) {
            if (uriString1.equals(uriString2)) {
                return true;
            }
        } else {
            if (uriString1.equalsIgnoreCase(uriString2)) {
                return true;
            }
        }
        // The added slash stops platform:/resource/proj from matching platform:/resource/proj2/a,
        // because the prefix tested becomes ".../proj/".
        if (!uriString2.endsWith("/")) {
            uriString2 += "/";
        }
        // The first argument of regionMatches is ignoreCase, hence the negation.
        return uriString1.regionMatches(!isCaseSensitive, 0, uriString2, 0,
                uriString2.length());
    }

    public static boolean isInProject(URI projectUri, URI uri,
            boolean isCaseSensitive) {
        // The argument order flips: the file URI is tested against the project URI as its prefix.
        return startsWithUris(uri, projectUri, isCaseSensitive);
    }
}
