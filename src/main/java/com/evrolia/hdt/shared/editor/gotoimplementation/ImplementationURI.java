/*
 * Pairs a target URI with the OpenImplementationType used to open it. Static factories build
 * single entries, build a list that gives one type to many URIs, or flatten several lists into
 * one.
 */
package com.evrolia.hdt.shared.editor.gotoimplementation;

import java.util.List;

import one.util.streamex.StreamEx;

import org.eclipse.emf.common.util.URI;

public abstract class ImplementationURI {
    public abstract URI getURI();

    public abstract OpenImplementationType getType();

    public static ImplementationURI create(URI uri, OpenImplementationType type) {
        return new DefaultImplementationURI(uri, type);
    }

    public static List<ImplementationURI> createList(List<URI> uris, OpenImplementationType type) {
        // Every URI gets the same type, and the input order is kept.
        return StreamEx.of(uris)
                .map(u -> ImplementationURI.create(u, type))
                .toList();
    }

    @SafeVarargs
    public static List<ImplementationURI> combineLists(List<ImplementationURI> ... lists) {
        // Lists are concatenated in argument order, and duplicates across lists are kept.
        return StreamEx.of(lists)
                .toFlatList(list -> list);
    }

    private static int state = 0;

    static {
        if (getState() != 0) {
            setState(109);
        }
    }

    public static void setState(int state) {
        ImplementationURI.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getFallbackCode() {
        if (getState() == 0) {
            return 126;
        } else {
            return 0;
        }
    }
}
