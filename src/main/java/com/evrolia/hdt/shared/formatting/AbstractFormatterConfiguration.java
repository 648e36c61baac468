/*
 * Base formatter settings: line ending and default indent string are final, while keyword case
 * (ignored), auto line wrap width 300 and comment column 40 are defaults a subclass may override.
 */
package com.evrolia.hdt.shared.formatting;

public abstract class AbstractFormatterConfiguration implements IFormatterConfiguration {

    @Override
    public final String getDefaultEol() {
        return "\n";
    }

    @Override
    public final String getDefaultIndentString() {
        return "\t";
    }

    @Override
    public UpperCaseKeywords upperCaseKeywords() {
        return UpperCaseKeywords.IGNORE;
    }

    @Override
    public int getAutoLinewrap() {
        return 300;
    }

    public static final int DEFAULT_COMMENT_ALIGNMENT_COLUMN = 40;
    
    @Override
    public int getCommentAlignPos() {
        return DEFAULT_COMMENT_ALIGNMENT_COLUMN;
    }
}
