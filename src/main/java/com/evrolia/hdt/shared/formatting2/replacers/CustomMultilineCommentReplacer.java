/*
 * Reformats block comments so that each middle line and the closing line start at the current
 * indentation plus one space, and sets the whitespace around the comment. The text from the
 * comment character onward is kept. configureWhitespace puts single spaces around a comment that
 * shares its line with other code, and it lets 0 to 2 line breaks follow the comment.
 * createReplacements buffers one replacement per line and hands them to the context only if every
 * line after the first starts with the comment character, allowing whitespace before it; otherwise
 * the comment stays as written.
 */
package com.evrolia.hdt.shared.formatting2.replacers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtext.formatting2.ITextReplacerContext;
import org.eclipse.xtext.formatting2.internal.MultilineCommentReplacer;
import org.eclipse.xtext.formatting2.internal.WhitespaceReplacer;
import org.eclipse.xtext.formatting2.regionaccess.IComment;
import org.eclipse.xtext.formatting2.regionaccess.ILineRegion;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.ITextSegment;

/**
 * Replacer to prefix multi-line comments with a fixed prefix.
 * This formats as follows:
 *
 * <pre>
 *	/* Comment line 1
 *	 * Comment line 2
 *	 *&#47;
 * </pre>
 */
public class CustomMultilineCommentReplacer extends MultilineCommentReplacer {

    /**
     * Taken from the comment at construction; for a comment that is not multiline,
     * createReplacements returns at once.
     */
    private final boolean multiline;
    /**
     * Kept here so prefixOffset can test the start of each line; the superclass gets the same
     * character.
     */
    private final char commentChar;

    public CustomMultilineCommentReplacer(IComment comment, char commentChar) {
        super(comment, commentChar);

        multiline = comment.isMultiline();
        this.commentChar = commentChar;
    }

    @Override
    public void configureWhitespace(WhitespaceReplacer before, WhitespaceReplacer after) {

        // Leading whitespace that spans lines, or that starts right after a line break, is left
        // alone so the comment keeps its own line placement.
        if (!before.getRegion().isMultiline() && !isPrecededByNewline(before)) {
            enforceSingleSpace(before);
        }
        if (!after.getRegion().isMultiline()) {
            enforceSingleSpace(after);
        }
        // Code may follow on the same line or after at most one blank line; one line break is the
        // default.
        after.getFormatting().setNewLinesMin(0);
        after.getFormatting().setNewLinesDefault(1);
        after.getFormatting().setNewLinesMax(2);
    }

    @Override
    public ITextReplacerContext createReplacements(ITextReplacerContext context) {
        if (!multiline) {
            return context;
        }

        IComment comment = getComment();
        ITextRegionAccess regions = comment.getTextRegionAccess();
        List<ILineRegion> lines = comment.getLineRegions();

        // With fewer than three lines there is no middle line, and a two-line comment is left
        // untouched, including its closing line.
        if (lines.size() < 3) {
            return context;
        }

        // The extra space lines the comment character up under the '*' of the opening tag:
        // indentation "\t" yields "\t " before each " *".
        String indentationString = context.getIndentationString() + " ";
        List<ITextReplacement> replacements = new ArrayList<ITextReplacement>();

        // Covers only the middle lines; the first line holds the opening tag and the last line is
        // handled below.
        for (int i = 1; i < lines.size() - 1; ++i) {
            ITextSegment line = lines.get(i);

            String text = line.getText();
            // With '*' as the comment character, "   * text" gives 3, so the three leading
            // characters are replaced and "* text" is kept.
            int offset = prefixOffset(text);
            // Nothing has been added to the context yet, so giving up here leaves the whole
            // comment unchanged.
            if (offset < 0) {
                return context;
            }

            ITextSegment region = regions.regionForOffset(line.getOffset(), offset);
            ITextReplacement replacement = region.replaceWith(indentationString);
            replacements.add(replacement);
        }

        // Indent the last segment, with the closing comment tag
        ILineRegion lastLine = lines.get(lines.size() - 1);
        // The last line must pass the same prefix check, but only its indentation region is
        // replaced.
        if (prefixOffset(lastLine.getText()) < 0) {
            return context;
        }
        ITextReplacement lastReplacement = lastLine.getIndentation().replaceWith(
                indentationString);
        replacements.add(lastReplacement);

        // Apply the replacements
        for (ITextReplacement replacement : replacements) {
            context.addReplacement(replacement);
        }

        return context;
    }

    /**
     * Skips leading whitespace and returns the index of the first other character when it is the
     * comment character. It returns -1 for any other character and for an empty or all-whitespace
     * line: with '*', "  * x" gives 2 and "  x" gives -1.
     */
    protected int prefixOffset(String s) {
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (this.commentChar == c) {
                return i;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Only the one character before the region is checked, and a region at offset 0 counts as not
     * preceded by a line break.
     */
    private boolean isPrecededByNewline(WhitespaceReplacer before) {
        int offset = before.getRegion().getOffset();
        if (offset < 1) {
            return false;
        }
        return "\n".equals(before.getRegion().getTextRegionAccess().textForOffset(offset - 1, 1));
    }
}
