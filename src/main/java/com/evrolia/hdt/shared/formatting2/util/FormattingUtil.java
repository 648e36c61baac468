/*
 * Static helpers for a formatter over the VHDL grammar, built on Xtext's text region access. They
 * answer layout questions: whether the hidden regions between semantic regions hold line breaks,
 * empty lines or comments. They also find a semantic region again in a re-parsed model by its
 * position among an object's regions, and compute a line's leading text as it will look once
 * pending replacements are applied. computeLeadingCharsInLine scans the replacement list
 * backwards, expecting it sorted by offset, and asks the rewriter to render only the slice that
 * ends on the current line. findRegion and getRegion form a pair: getRegion replays the step count
 * that findRegion records.
 */
package com.evrolia.hdt.shared.formatting2.util;

import com.google.common.base.CharMatcher;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.evrolia.hdt.shared.formatting2.HiddenRegionIterable;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.vhdl.vhdl.VhdlPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.RandomAccess;

import one.util.streamex.StreamEx;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.IComment;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;
import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegionPart;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;
import org.eclipse.xtext.formatting2.regionaccess.ISequentialRegion;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.formatting2.regionaccess.ITextSegment;
import org.eclipse.xtext.formatting2.regionaccess.internal.TextSegment;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.Pair;
import org.eclipse.xtext.util.TextRegion;
import org.eclipse.xtext.util.Tuples;

public final class FormattingUtil {

    /**
     * The assert only fails when the JVM runs with assertions enabled; otherwise reflective
     * construction goes through.
     */
    private FormattingUtil() {
        assert false;
    }

    /**
     * Shared matcher that lengthAsSpaces uses to count tab characters.
     */
    private static final CharMatcher tabMatcher = CharMatcher.is('\t');

    /**
     * Returns the singleton package that holds the VHDL metamodel's classes and features.
     */
    public static VhdlPackage pkg() {
        return VhdlPackage.eINSTANCE;
    }

    /**
     * A negative count goes straight to Strings.repeat, which rejects it with
     * IllegalArgumentException.
     */
    public static String spaces(final int i) {
        return Strings.repeat(" ", i);
    }

    public static String tabs(final int i) {
        return Strings.repeat("\t", i);
    }

    /**
     * Uses the keyword's literal grammar value, so the result is that token's source length.
     */
    public static int length(final Keyword keyword) {
        return keyword.getValue().length();
    }

    /**
     * Starts from the composite node found for the object and climbs the grammar element's
     * containers. The first RuleCall decides the result: its rule if that is a parser rule,
     * otherwise empty, as for a terminal or enum rule. A ParserRule reached first is returned
     * directly. The result is empty when no node exists or the climb passes the root without
     * either.
     */
    public static Optional<ParserRule> getParserRule(final EObject eObject) {
        final ICompositeNode nodeForEObject = HdtNodeModelUtils.findActualNodeFor(eObject);
        if ((nodeForEObject == null)) { return Optional.empty(); }
        EObject grammarElement = nodeForEObject.getGrammarElement();
        while ((grammarElement != null)) {
            if ((grammarElement instanceof RuleCall)) {
                final AbstractRule rule = ((RuleCall) grammarElement).getRule();
                if ((rule instanceof ParserRule)) { return Optional.of((ParserRule) rule); }
                return Optional.empty();
            }
            if ((grammarElement instanceof ParserRule)) { return Optional.of((ParserRule) grammarElement); }
            grammarElement = grammarElement.eContainer();
        }
        return Optional.empty();
    }

    /**
     * Yields nothing when the region is null or lacks a hidden region on either side; otherwise
     * iteration from the hidden region before to the one after is left to HiddenRegionIterable.
     */
    public static Iterable<IHiddenRegion> getAllComments(final ISequentialRegion sequentialRegion) {
        if ((sequentialRegion == null)) { return Collections.emptyList(); }
        final IHiddenRegion prevRegion = sequentialRegion.getPreviousHiddenRegion();
        final IHiddenRegion nextRegion = sequentialRegion.getNextHiddenRegion();
        if (((prevRegion == null) || (nextRegion == null))) { return Collections.emptyList(); }
        return new HiddenRegionIterable(prevRegion, nextRegion, true);
    }

    /**
     * Finds the region's position among all semantic regions of the expected object in the
     * original access, then takes the region at that position in the new access. The new
     * counterpart is the new root if its EClass is the same. Otherwise it is the first descendant
     * in eAllContents order whose EClass is identical; subclasses do not match. Throws
     * IllegalStateException when the region is not under the object, no such object exists, or the
     * counterpart has too few regions.
     */
    public static ISemanticRegion findRegionInObject(final EObject expected, final ISemanticRegion region, final ITextRegionAccess original, final ITextRegionAccess newAccess) {
        final int pos = indexOfRegion(expected, region, original);
        if ((pos < 0)) { throw new IllegalStateException(messages[5] + region.toString()); }
        // Only the first root of the new resource is searched.
        final EObject newExpected = newAccess.getResource().getContents().get(0);
        final EClass expectedType = expected.eClass();
        final EClass newType = newExpected.eClass();
        if (Objects.equal(expectedType, newType)) { return semanticRegionAt(newExpected, pos, newAccess); }
        final Optional<EObject> optionalObject = StreamEx.of(newExpected.eAllContents()).filter(e -> (e.eClass() == expectedType)).findFirst();
        if (optionalObject.isPresent()) { return semanticRegionAt(optionalObject.get(), pos, newAccess); }
        throw new IllegalStateException(
                messages[4] + expectedType.getName() + "\n" + messages[0] + newType.getName());
    }

    /**
     * Returns the zero-based position of region among the object's semantic regions, or -1 when
     * absent; matching relies on the regions' equals through Objects.equal.
     */
    private static int indexOfRegion(final EObject expected, final ISemanticRegion region, final ITextRegionAccess original) {
        final Iterable<ISemanticRegion> regions = original.getExtensions().allSemanticRegions(expected);
        int index = 0;
        for (ISemanticRegion existingRegion : regions) {
            if (Objects.equal(existingRegion, region)) { return index; }
            index++;
        }
        return -1;
    }

    /**
     * Walks backwards from the sequential region after the root object's region until one starts
     * at or before offset, counting the steps. The result holds the step count, the region length
     * and the offset relative to the region start; for a region at 40 and offset 43 that relative
     * offset is 3. Returns null when every region starts after offset.
     */
    public static RegionPositionInfo findRegion(final ITextRegionAccess access, final int offset) {
        ISequentialRegion sequentialRegion = access.regionForRootEObject().getNextSequentialRegion();
        int steps = 0;
        while ((sequentialRegion != null && sequentialRegion.getOffset() > offset)) {
            sequentialRegion = sequentialRegion.getPreviousSequentialRegion();
            steps++;
        }
        if ((sequentialRegion == null)) { return null; }
        return RegionPositionInfo.create(steps, sequentialRegion.getLength(), offset - sequentialRegion.getOffset());
    }

    /**
     * Replays a step count from findRegion from the same starting region. The post-increment test
     * allows exactly i moves: for i = 2 it passes at 0 and 1 and fails at 2. Returns null if the
     * chain ends early; i of zero or less gives the start region.
     */
    public static ISequentialRegion getRegion(final ITextRegionAccess access, final int i) {
        ISequentialRegion region = access.regionForRootEObject().getNextSequentialRegion();
        int steps = 0;
        while ((steps++ < i && region != null)) {
            region = region.getPreviousSequentialRegion();
        }
        return region;
    }

    /**
     * Counterpart of indexOfRegion: returns the i-th semantic region of the object, and throws
     * with the region count when i is negative or past the last region.
     */
    private static ISemanticRegion semanticRegionAt(final EObject newExpected, final int i, final ITextRegionAccess newAccess) {
        final Iterable<ISemanticRegion> regions = newAccess.getExtensions().allSemanticRegions(newExpected);
        int index = 0;
        for (ISemanticRegion existingRegion : regions) {
            if (index++ == i) { return existingRegion; }
        }
        throw new IllegalStateException(messages[1] + i + messages[7] + Iterables.size(regions) + messages[3]);
    }

    /**
     * Keeps only comment parts, in part order, skipping whitespace; a null region yields an
     * immutable empty list, otherwise a new mutable list is returned.
     */
    public static List<IComment> getComments(final IHiddenRegion hidden) {
        if ((hidden == null)) { return Collections.emptyList(); }
        final List<IComment> comments = new ArrayList<>();
        for (final IHiddenRegionPart p : hidden.getParts()) {
            if ((p instanceof IComment)) {
                comments.add((IComment) p);
            }
        }
        return comments;
    }

    /**
     * A null region or a missing hidden region counts as not multiline, so regions at document
     * edges read as single-line.
     */
    public static boolean isNextMultiline(final ISemanticRegion region) {
        if ((region == null)) { return false; }
        final IHiddenRegion next = region.getNextHiddenRegion();
        if ((next == null)) { return false; }
        return (next.isMultiline());

    }

    public static boolean isPrevMultiline(final ISemanticRegion region) {
        if ((region == null)) { return false; }
        final IHiddenRegion prev = region.getPreviousHiddenRegion();
        if ((prev == null)) { return false; }
        return (prev.isMultiline());
    }

    /**
     * Walks forward through semantic regions from a and fails as soon as the hidden region after
     * one of them spans lines. Reaching b proves no line break lies between. If the walk passes
     * the last region without meeting b, region ends as null and the result is false.
     */
    public static boolean isOnSameLine(final ISemanticRegion a, final ISemanticRegion b) {
        if ((a == null) || (b == null)) { return false; }
        if ((a == b)) { return true; }
        // b does not start after a
        if (b.getOffset() < a.getEndOffset()) { return false; }

        ISemanticRegion region = a;
        while ((region != null && region != b)) {
            if ((isNextMultiline(region))) { return false; } else {
                region = region.getNextSemanticRegion();
            }
        }

        return null != region;
    }

    /**
     * True only when the grammar element is a rule whose name equals an entry of the decoded
     * message table; any other grammar element gives false.
     */
    public static boolean isSingleLineComment(final IComment comment) {
        final EObject grammarElement = comment.getGrammarElement();
        if ((grammarElement instanceof AbstractRule) && (messages[2].equals(((AbstractRule) grammarElement).getName()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Remove all <code>ITextRegion</code> parts which overlap with the region to
     * remove
     *
     * @param regions
     *            collection of regions to remove from
     * @param regionToRemove
     *            the region we want to remove
     * @return the remaining ranges
     */
    public static List<ITextRegion> removeRegion(final Collection<ITextRegion> regions, final ITextRegion regionToRemove) {
        // An empty collection is rejected with IllegalArgumentException; a zero-length removal
        // returns an unmodifiable copy unchanged.
        Preconditions.checkArgument((!regions.isEmpty()), messages[6]);
        if ((regionToRemove.getLength() == 0)) { return List.copyOf(regions); }
        final List<ITextRegion> result = new ArrayList<>(regions.size());

        final int removeStart = regionToRemove.getOffset();
        final int removeEnd = removeStart + regionToRemove.getLength();

        for (final ITextRegion textRegion : regions) {
            final int start = textRegion.getOffset();
            final int end = start + textRegion.getLength();
            // Regions are half-open, so one ending exactly at removeStart or starting at removeEnd
            // is kept whole. An overlapping region keeps at most two pieces: region [0,10) minus
            // [3,5) leaves [0,3) and [5,10). A region fully inside the removal disappears.
            if (((start < removeEnd) && (end > removeStart))) {
                if ((start < removeStart)) {
                    result.add(new TextRegion(start, (removeStart - start)));
                }
                if ((end > removeEnd)) {
                    result.add(new TextRegion(removeEnd, (end - removeEnd)));
                }
            } else {
                result.add(textRegion);
            }
        }

        // Keeps the result non-empty when the removal covered every region.
        if (result.isEmpty()) {
            result.add(ITextRegion.EMPTY_REGION);
        }
        return result;
    }

    /**
     * True when a line break follows the alignee's left region, or follows any separator starting
     * before the boundary offset; separators at or past the boundary are ignored.
     */
    public static boolean newlineBetween(final FirstParamAlignee firstParamAlignee, final int memberListGroupingBoundaryOffset) {
        if ((isNextMultiline(firstParamAlignee.left()))) { return true; }
        final boolean newlineAfterAnySeparator = StreamEx.of(firstParamAlignee.separators()).anyMatch(separatorRegion -> {
            if ((separatorRegion.getOffset() >= memberListGroupingBoundaryOffset)) { return false; }
            if (!isNextMultiline(separatorRegion)) { return false; }
            return true;
        });
        return newlineAfterAnySeparator;
    }

    /**
     * Looks only at the first replacement, in list order, whose end touches the region's start.
     * True only when that replacement's replaced segment is multiline and its new text holds no
     * newline. No match, a single-line segment, or new text with a newline gives false.
     */
    public static boolean regionOrReplacementHasNewline(final ITextRegion region, final List<ITextReplacement> replacements) {
        final ITextReplacement firstReplacement = StreamEx.of(replacements).findFirst(it -> it.getEndOffset() == region.getOffset()).orElse(null);
        if ((firstReplacement == null)) { return false; }
        if (!(firstReplacement.isMultiline())) { return false; }
        if ((firstReplacement.getReplacementText().contains("\n"))) { return false; }
        return true;
    }

    /**
     * Figures out the leading text of the current line. If there are any
     * replacements before {@param region} we search for the last replacement
     * which either ends in a line break or starts with a line break. If we find
     * one, we return the leading text of the line on which the end of the
     * replacement is located. If either there are no replacements or it doesn't
     * contain a line break, just return the leading text of the current line.
     * 
     * @return The part of the line before {@param region}
     */
    public static String computeLeadingCharsInLine(final IFormattableDocument document, final IHiddenRegion region, final Collection<ITextReplacement> replacements) {
        // Replacements are read by index below, so any collection that is not a random-access list
        // is copied once into an ArrayList.
        final List<ITextReplacement> replacementList = replacements instanceof RandomAccess && replacements instanceof List ?
                (List<ITextReplacement>) replacements :
                new ArrayList<>(replacements);

        final FormatterRequest request = document.getRequest();
        // Original text from the document start up to the region; since it starts at 0,
        // replacement offsets index straight into it.
        final String originalText = request.getTextRegionAccess().textForOffset(0, region.getOffset());
        // Ends as the index of the first replacement that reaches the region, or -1. Replacements
        // before that index lie wholly before the region when the list is sorted by offset and
        // non-overlapping, as the substring calls below require.
        int lastReplacementBeforeRegion = -1;
        // Find the index of the first replacement that covers or follows the region's offset
        for (int i = 0; i < replacementList.size(); i++) {
            final ITextReplacement replacement = replacementList.get(i);
            if (((replacement.getEndOffset() > region.getOffset()
                    && replacement.getOffset() <= region.getOffset())
                    || replacement.getOffset() >= region.getOffset())) {
                lastReplacementBeforeRegion = i;
                break;
            }
        }
        final int replacementEnd;

        // replacementEnd is the exclusive bound of replacements to consider. It is the found
        // index, -1 for an empty list, or the list size when every replacement starts before the
        // region. Replacements at offsets 2 and 8 with the region at 20 give 2, so both count.
        if (lastReplacementBeforeRegion != -1) {
            replacementEnd = lastReplacementBeforeRegion;
        } else if (replacementList.isEmpty()) {
            replacementEnd = lastReplacementBeforeRegion;
        } else if (replacementList.get(0).getOffset() < region.getOffset()) {
            // No replacement reaches the region, so all of them are before it.
            replacementEnd = replacementList.size();
        } else {
            replacementEnd = lastReplacementBeforeRegion;
        }

        String replacement = null;
        int lastOffset = region.getOffset();
        // Visits earlier replacements from nearest to farthest and stops at the first that puts a
        // line break before the region. lastOffset trails as the start of whatever follows t, so
        // between is the untouched original text after t.
        for (int i = replacementEnd - 1; (replacement == null && i >= 0); i--) {
            final ITextReplacement t = replacementList.get(i);
            final String between = originalText.substring(t.getEndOffset(), lastOffset);
            lastOffset = t.getOffset();

            // If between this end and the last start/end there's a line break,
            // return the leading text from this replacement
            String verticalReplacement = null;
            // If the untouched text after t has a line break, the line starts after t and only
            // later replacements need rendering. If instead t's new text brings a newline,
            // rendering must start at t's offset and include t.
            if ((between.contains("\n"))) {
                // Only render the between string in case there's a line break between this replacement and the next one.
                final TextSegment segment = new TextSegment(request.getTextRegionAccess(), t.getEndOffset(), (region.getOffset() - t.getEndOffset()));
                verticalReplacement = request.getTextRegionAccess().getRewriter().renderToString(segment, sublistRange(replacementList, i + 1, replacementEnd));
            } else if ((t.getReplacementText().contains("\n"))) {
                // Only render the replaced string in case it contains vertical spaces.
                final TextSegment segment = new TextSegment(request.getTextRegionAccess(), t.getOffset(), (region.getOffset() - t.getOffset()));
                verticalReplacement = request.getTextRegionAccess().getRewriter().renderToString(segment, sublistRange(replacementList, i, replacementEnd));
            }
            if ((verticalReplacement != null)) {
                // Keeps only the rendered text after the last newline, which is the line prefix up
                // to the region.
                replacement = textAfterLastNewline(verticalReplacement);
            }
        }

        String formattedLeadingText;
        // No replacement sat behind or introduced a line break, so the whole prefix from offset 0
        // is used, rendered with all earlier replacements when there are any.
        if ((replacement == null)) {
            final TextSegment segment = new TextSegment(request.getTextRegionAccess(), 0, region.getOffset());
            // Reached only when no earlier replacement text and no gap between replacements holds
            // a newline. A line break can then lie only before the first replacement, so an
            // original prefix without one renders as a single line.
            if ((replacementEnd > 0 && !segment.isMultiline())) {
                formattedLeadingText = request.getTextRegionAccess().getRewriter().renderToString(segment, sublistRange(replacementList, 0, replacementEnd));
            } else if (replacementEnd > 0) {
                formattedLeadingText = textAfterLastNewline(
                        request.getTextRegionAccess().getRewriter().renderToString(segment, sublistRange(replacementList, 0, replacementEnd)));
            } else {
                if ((originalText.contains("\n"))) {
                    // Only if the original text contains a newline, get the string after the last
                    // newline.
                    formattedLeadingText = textAfterLastNewline(originalText);
                } else {
                    formattedLeadingText = originalText;
                }
            }
        } else {
            formattedLeadingText = replacement;
        }

        return formattedLeadingText;
    }

    /**
     * Returns an empty list for an empty or reversed range, such as (i + 1, replacementEnd) when t
     * is the last considered replacement; otherwise a view backed by the list.
     */
    private static List<ITextReplacement> sublistRange(final List<ITextReplacement> replacements, final int fromInclu, final int toExclu) {
        if ((fromInclu < toExclu)) {
            return replacements.subList(fromInclu, toExclu);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Gives the text after the last newline, or the whole text when there is none because
     * lastIndexOf yields -1 and substring starts at 0. Text ending in a newline gives an empty
     * string; "ab", a newline, then two spaces gives the two spaces.
     */
    private static String textAfterLastNewline(final String text) {
        final int lastNewLinePos = text.lastIndexOf('\n');
        if ((lastNewLinePos != text.length() - 1)) {
            return text.substring(lastNewLinePos + 1);
        } else {
            return "";
        }
    }

    /**
     * Each tab counts as tabsize columns wherever it sits, with no tab-stop alignment: a, a tab,
     * then b with tabsize 4 gives 3 - 1 + 4 = 6.
     */
    public static int lengthAsSpaces(final String text, final int tabsize) {
        final int tabs = tabMatcher.countIn(text);
        return text.length() - tabs + (tabs * tabsize);
    }

    /**
     * Returns 'true' if the wanted region contains an empty line.
     * Any comment is also considered to be non-empty.
     */
    public static boolean containsEmptyLine(final IHiddenRegion region) {
        // A null region has no empty line.
        if ((region == null)) { return false; }

        // Without comments, a region spanning at least 3 lines contains an empty line.
        if ((region.getLineCount() >= 3 && !region.containsComment())) { return true; }

        // Carries one line forward when the previous segment's text ended with a newline, as a
        // comment ending in one does. A following whitespace segment of two lines then adds up to
        // three and counts as an empty line. Other segments reset the carry to zero. Comment
        // segments are never tested themselves.
        int lastTextSegmentLineCount = 0;
        for (ITextSegment textSegment : region.getAlternatingMergedSpaceAndComments()) {
            if (!(textSegment instanceof IComment)) {
                if ((lastTextSegmentLineCount + textSegment.getLineCount() >= 3)) { return true; }
            }
            lastTextSegmentLineCount = textSegment.getText().endsWith("\n") ? 1 : 0;
        }

        return false;
    }

    /**
     * Splits items using parallel flags: a flagged item with a flagged neighbour joins the current
     * group, while unflagged and lone flagged items go to the ungrouped list. A lone flagged item
     * moves later grouped items to a new group once the current one has members; unflagged items
     * do not. Flags T, T, T, F, T give groups [[0, 1, 2]] and ungrouped [3, 4]. The flag list
     * needs an entry per item, or get throws IndexOutOfBoundsException.
     */
    public static <T> Pair<List<T>, List<List<T>>> assembleGroupedItems(final Iterable<T> newItems, final List<Boolean> newLinesPrefixFlags) {
        // Null inputs, an empty flag list or no items give a pair of two empty immutable lists.
        if ((newItems == null) || (newLinesPrefixFlags == null) || (newLinesPrefixFlags.isEmpty())) {
            return Tuples.pair(Collections.emptyList(), Collections.emptyList());
        }

        final Iterator<T> lineIterator = newItems.iterator();
        if (!(lineIterator.hasNext())) {
            return Tuples.pair(Collections.emptyList(), Collections.emptyList());
        }

        final List<List<T>> groupedItems = new ArrayList<>();
        final List<T> ungroupedItems = new ArrayList<>();
        int currentGroupIndex = 0;
        int index = 0;
        while (lineIterator.hasNext()) {
            final T currentItem = lineIterator.next();
            if ((newLinesPrefixFlags.get(index).booleanValue())) {
                // These check the previous and next flags; hasNext is tested first so index + 1 is
                // read only when another item exists.
                final boolean firstOne = (index != 0 && newLinesPrefixFlags.get(index - 1).booleanValue()) ? true : false;
                final boolean lastOne = (lineIterator.hasNext() && newLinesPrefixFlags.get(index + 1).booleanValue()) ? true : false;

                if ((firstOne || lastOne)) {
                    if (groupedItems.size() <= currentGroupIndex) {
                        groupedItems.add(new ArrayList<>());
                    }
                    groupedItems.get(currentGroupIndex).add(currentItem);
                } else {
                    if ((currentGroupIndex < groupedItems.size())) {
                        currentGroupIndex++;
                    }
                    ungroupedItems.add(currentItem);
                }
            } else {
                ungroupedItems.add(currentItem);
            }
            index++;
        }
        return Tuples.pair(ungroupedItems, groupedItems);
    }

    /**
     * Filled once by the static initializer; its entries supply exception texts and the rule name
     * compared in isSingleLineComment.
     */
    private static final String[] messages;

    private static String cachedValue;

    public static void setCachedValue(final String val) {
        cachedValue = val;
    }

    public static String getCachedValue() {
        return cachedValue;
    }

    /**
     * Each character is XORed with seed XOR a key picked by its position modulo 7, and the
     * resulting string is interned.
     */
    private static String decode(final String chunk, final int seed) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 109;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] ^= (char) (seed ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        setCachedValue(null);
        // Decodes the message table from two length-prefixed chunk lists.
        final String[] decoded = new String[8];
        int count = 0;
        final String[] encodedLists = { "", "" };
        final char[] firstChunkLengths = { '\b', ')' };
        final int[] seeds = { 36, 60 };
        for (int list = 0; list < encodedLists.length; list++) {
            final String encoded = encodedLists[list];
            final int encodedLength = encoded.length();
            // The first chunk's length comes from firstChunkLengths. After each chunk, the
            // following character holds the next chunk's length, and the increment at the top of
            // the loop steps past it.
            char chunkLength = firstChunkLengths[list];
            int position = -1;
            while (true) {
                position++;
                decoded[count++] = decode(encoded.substring(position, position + chunkLength), seeds[list]);
                position += chunkLength;
                if (position >= encodedLength) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
        }
        messages = decoded;
    }
}
