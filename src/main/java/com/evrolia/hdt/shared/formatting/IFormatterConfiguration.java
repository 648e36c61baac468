package com.evrolia.hdt.shared.formatting;

/**
 * The formatter configuration values: line end, indentation, keyword case, line wrapping and comment alignment.
 */
public interface IFormatterConfiguration {

    /** How keywords are cased: left as they are, upper case or lower case. */
    enum UpperCaseKeywords {
        IGNORE, TRUE, FALSE
    }

    String getDefaultEol();

    String getDefaultIndentString();

    UpperCaseKeywords upperCaseKeywords();

    int getAutoLinewrap();

    int getCommentAlignPos();

    boolean isSpacesForTab();

    int getIndentWidth();

    String getIndentString();

    boolean keepNewlines();
}
