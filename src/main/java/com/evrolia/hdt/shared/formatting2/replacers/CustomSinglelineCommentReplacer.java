/*
 * Handles single-line comments with the prefix passed to the superclass, changing only the
 * trailing whitespace so that 0 to 2 line breaks, 1 by default, may follow.
 */
package com.evrolia.hdt.shared.formatting2.replacers;

import org.eclipse.xtext.formatting2.internal.SinglelineCodeCommentReplacer;
import org.eclipse.xtext.formatting2.internal.WhitespaceReplacer;
import org.eclipse.xtext.formatting2.regionaccess.IComment;

/**
 * Replacer to add a prefix to single-line comments.
 */
public class CustomSinglelineCommentReplacer extends SinglelineCodeCommentReplacer {

    public CustomSinglelineCommentReplacer(IComment comment, String prefix) {
        super(comment, prefix);
    }

    /**
     * The leading whitespace is not configured, so it keeps whatever formatting it already has.
     */
    @Override
    public void configureWhitespace(WhitespaceReplacer before, WhitespaceReplacer after) {
        after.getFormatting().setNewLinesMin(0);
        after.getFormatting().setNewLinesDefault(1);
        after.getFormatting().setNewLinesMax(2);
    }
}
