/*
 * Spreads a hidden region's formatting over the replacers of its parts without inserting default
 * values. The list must begin and end with a whitespace replacer and have one on each side of
 * every comment replacer, since the casts rely on that. One whitespace replacer, the separator,
 * gets the line-break counts and the space. Indentation changes go to the separator or to the edge
 * whitespace replacers, and space indentation always goes to the edges. Every whitespace replacer
 * gets the region's priority. Comment replacers configure their neighbours last, so their settings
 * override the separator's values.
 */
package com.evrolia.hdt.shared.formatting2.replacers;

import com.evrolia.hdt.shared.formatting2.SpaceIndentableHiddenRegionFormatting;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.formatting2.IHiddenRegionFormatting;
import org.eclipse.xtext.formatting2.ITextReplacer;
import org.eclipse.xtext.formatting2.internal.CommentReplacer;
import org.eclipse.xtext.formatting2.internal.HiddenRegionReplacer;
import org.eclipse.xtext.formatting2.internal.WhitespaceReplacer;
import org.eclipse.xtext.formatting2.regionaccess.IComment;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;

/**
 * A distinct replacer that does not insert the formatting default values when
 * no formatting area found.
 */
public class NoDefaultsHiddenRegionReplacer extends HiddenRegionReplacer {

    public NoDefaultsHiddenRegionReplacer(IHiddenRegion region, IHiddenRegionFormatting formatting) {
        super(region, formatting);
    }

    @Override
    public void applyHiddenRegionFormatting(List<ITextReplacer> replacers) {
        // The separator is chosen first, because both branches of the indentation logic below may
        // write to it.
        WhitespaceReplacer separatorFoundOnLine = findWhitespaceThatSeparatesSemanticRegions(replacers);
        IHiddenRegionFormatting separatorFormatting = separatorFoundOnLine.getFormatting();
        WhitespaceReplacer lastWhitespace = ((WhitespaceReplacer) replacers.get((replacers.size() - 1)));
        IHiddenRegionFormatting formatting = getFormatting();

        Integer indentationIncrease = formatting.getIndentationIncrease();
        Integer indentationDecrease = formatting.getIndentationDecrease();
        // With both values set, the increase goes to the first whitespace and the decrease to the
        // last, so the whole region, comments included, sits inside the indentation.
        if (indentationIncrease != null && indentationDecrease != null) {
            ((WhitespaceReplacer) replacers.get(0)).getFormatting().setIndentationIncrease(indentationIncrease);
            lastWhitespace.getFormatting().setIndentationDecrease(indentationDecrease);
        } else {
            if (indentationIncrease != null) {
                separatorFormatting.setIndentationIncrease(indentationIncrease);
            }
            if (indentationDecrease != null) {
                // True if any part of the region is a comment, whether single-line or multiline.
                boolean multiLineComment = replacers.stream().anyMatch((ITextReplacer it) -> it.getRegion() instanceof IComment);
                IHiddenRegion region = getRegion();
                EObject container = findContainingElement(region);
                // The decrease moves to the last whitespace only when there is a comment and the
                // following element belongs to the containing element or nothing follows;
                // otherwise the separator takes it.
                if (multiLineComment && nextRegionIsPartOfParent(region, container)) {
                    lastWhitespace.getFormatting().setIndentationDecrease(indentationDecrease);
                } else {
                    separatorFormatting.setIndentationDecrease(indentationDecrease);
                }
            }
        }

        // Space indentation always goes to the edges, and only when each edge's formatting also
        // supports space indentation.
        if (formatting instanceof SpaceIndentableHiddenRegionFormatting) {
            SpaceIndentableHiddenRegionFormatting spaceAwareFormatting = (SpaceIndentableHiddenRegionFormatting) formatting;
            int spaceIndentationIncrease = spaceAwareFormatting.getSpaceIndentationIncrease();
            int spaceIndentationDecrease = spaceAwareFormatting.getSpaceIndentationDecrease();

            IHiddenRegionFormatting firstReplacerFormatting = ((WhitespaceReplacer) replacers.get(0)).getFormatting();
            if (firstReplacerFormatting instanceof SpaceIndentableHiddenRegionFormatting) {
                ((SpaceIndentableHiddenRegionFormatting) firstReplacerFormatting)
                        .setSpaceIndentationIncrease(spaceIndentationIncrease);
            }

            IHiddenRegionFormatting lastReplacerFormatting = lastWhitespace.getFormatting();
            if (lastReplacerFormatting instanceof SpaceIndentableHiddenRegionFormatting) {
                ((SpaceIndentableHiddenRegionFormatting) lastReplacerFormatting)
                        .setSpaceIndentationDecrease(spaceIndentationDecrease);
            }
        }
        // Copied from the region's formatting as they are, without filling in defaults.
        separatorFormatting.setNewLinesDefault(formatting.getNewLineDefault());
        separatorFormatting.setNewLinesMax(formatting.getNewLineMax());
        separatorFormatting.setNewLinesMin(formatting.getNewLineMin());
        separatorFormatting.setSpace(formatting.getSpace());

        for (ITextReplacer it : replacers) {
            if (it instanceof WhitespaceReplacer) {
                ((WhitespaceReplacer) it).getFormatting().setPriority(formatting.getPriority());
            }
        }
        // Runs after all settings above, so configureWhitespace sees and may override them; a
        // comment at index 0 or at the end would break the neighbour lookup.
        for (int i = 0; i < replacers.size(); i++) {
            ITextReplacer replacer = replacers.get(i);
            if (replacer instanceof CommentReplacer) {
                WhitespaceReplacer leadingWhitespace = (WhitespaceReplacer) replacers.get((i - 1));
                WhitespaceReplacer trailingWhitespace = (WhitespaceReplacer) replacers.get((i + 1));
                ((CommentReplacer) replacer).configureWhitespace(leadingWhitespace, trailingWhitespace);
            }
        }
    }

    /**
     * Returns the first whitespace that spans lines or, if one comes sooner, the whitespace just
     * before the first CustomSinglelineCommentReplacer; otherwise it returns the last replacer.
     * For [" ", single-line comment, "\n"] that is the first whitespace.
     */
    protected WhitespaceReplacer findWhitespaceThatSeparatesSemanticRegions(final List<ITextReplacer> replacers) {
        boolean multiline = false;
        WhitespaceReplacer last = null;
        for (ITextReplacer it : replacers) {
            if (it instanceof WhitespaceReplacer) {
                WhitespaceReplacer w = ((WhitespaceReplacer) it);
                last = w;
                multiline = (multiline | w.getRegion().isMultiline());
                if (multiline) {
                    return w;
                }
            } else if (it instanceof CustomSinglelineCommentReplacer && last != null) {
                // Use the whitespace before the single-line comment.
                return last;
            }
        }
        return ((WhitespaceReplacer) replacers.get((replacers.size() - 1)));
    }

    /**
     * Returns false only when a next semantic region exists and the parent is null or is not that
     * region's element; with no next region it returns true.
     */
    protected boolean nextRegionIsPartOfParent(final IHiddenRegion region, final EObject parent) {
        if (region.getNextSemanticRegion() != null && (parent == null ||
                !parent.equals(region.getNextSemanticRegion().getSemanticElement()))) {
            return false;
        }
        return true;
    }

    /**
     * Walks up from the element of the previous semantic region until that element's text region
     * covers the hidden region or the root is reached. It returns null when there is no previous
     * semantic region.
     */
    private EObject findContainingElement(IHiddenRegion region) {
        ITextRegionAccess regionAccess = getRegion().getTextRegionAccess();
        IHiddenRegion toPosition = getRegion();
        ISemanticRegion previousStartRegion = region.getPreviousSemanticRegion();
        EObject containerOfPreviousSemanticRegion = null;
        if (previousStartRegion != null) {
            containerOfPreviousSemanticRegion = previousStartRegion.getSemanticElement();
        }
        EObject result = containerOfPreviousSemanticRegion;
        while (result != null && result.eContainer() != null && (regionAccess.regionForEObject(result).getOffset() > toPosition.getOffset() || regionAccess.regionForEObject(result)
                .getEndOffset() < toPosition.getEndOffset())) {
            result = result.eContainer();
        }
        return result;
    }
}
