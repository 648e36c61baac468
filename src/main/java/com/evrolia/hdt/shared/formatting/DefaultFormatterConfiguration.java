/*
 * Default formatter settings bound as a Guice singleton: indentation uses a tab rather than
 * spaces, with width 4, and newlines are not kept.
 */
package com.evrolia.hdt.shared.formatting;

import com.google.inject.Singleton;

/**
 * The basic formatter implementation providing the default<br/>
 * configuration values.
 */
@Singleton
public class DefaultFormatterConfiguration extends AbstractFormatterConfiguration {

    @Override
    public boolean isSpacesForTab() {
        return false;
    }

    @Override
    public int getIndentWidth() {
        return 4;
    }

    @Override
    public String getIndentString() {
        // Matches the inherited default indent string and the false returned by isSpacesForTab.
        return "\t";
    }

    @Override
    public boolean keepNewlines() {
        return false;
    }

}
