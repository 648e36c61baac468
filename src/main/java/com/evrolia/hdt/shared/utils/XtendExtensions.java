/*
 * Static helpers for Xtend code: asChar returns its char unchanged, and its @Inline annotation has
 * Xtend replace calls with the argument itself, while flags ORs bit flags together.
 */
package com.evrolia.hdt.shared.utils;

import org.eclipse.xtext.xbase.lib.Inline;
import org.eclipse.xtext.xbase.lib.Pure;

public final class XtendExtensions implements EvroliaUtils {
    private XtendExtensions() {}

    @Pure
    @Inline("$1")
    public static final char asChar(final char ch) {
        return ch;
    }

    /**
     * easy way to combine a set of flags programmatically
     */
    public static int flags(int flags, int... moreFlags) {
        // For example, flags(1, 2, 8) gives 1|2|8 = 11; with no extra flags the first value comes
        // back as it is.
        for (final Integer f : moreFlags) {
            flags |= (f).intValue();
        }
        return flags;
    }
}
