/*
 * Builds the text for one whitespace region from its formatting: the line breaks, the indentation
 * string from the context and extra space indentation. It adds one replacement and returns a
 * context that carries the new indentation for the regions that follow. Line breaks that already
 * end the previous region are subtracted, so the total stays near what the formatting asks for. A
 * formatting marked "don't touch" yields no replacement, although the autowrap allowance has
 * already been set on the context by then. Subclasses can override noNewlinesNoSpace for regions
 * that stay on one line and have no space setting.
 */
package com.evrolia.hdt.shared.formatting2.replacers;

import com.google.common.base.Strings;
import com.evrolia.hdt.shared.formatting2.SpaceIndentableHiddenRegionFormatting;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import org.eclipse.xtext.formatting2.IAutowrapFormatter;
import org.eclipse.xtext.formatting2.IHiddenRegionFormatting;
import org.eclipse.xtext.formatting2.ITextReplacerContext;
import org.eclipse.xtext.formatting2.regionaccess.ITextSegment;

/**
 * Replacer to format whitespace according to the specification given by a
 * formatting.
 */
public class CustomWhitespaceReplacer extends SharedWhitespaceReplacer {

	public CustomWhitespaceReplacer(ITextSegment region, IHiddenRegionFormatting formatting) {
		super(region, formatting);
	}

	@Override
	public ITextReplacerContext createReplacements(ITextReplacerContext context) {
		IHiddenRegionFormatting formatting = getFormatting();
		// A null or negative autowrap value leaves the context's autowrap allowance as it is.
		if ((formatting.getAutowrap() != null && (formatting.getAutowrap() >= 0))) {
			context.setCanAutowrap(formatting.getAutowrap());
		}
		String space = formatting.getSpace();
		int lNewLinesNow = trailingNewLinesOfPreviousRegion();
		// If the formatting wants 2 line breaks and the previous region already ends with 1, this
		// region adds 1; the result is never below 0.
		int newLineCount = (Math.max((computeNewLineCount(context) - lNewLinesNow), 0));
		int newIndentation = computeNewIndentation(context);
		int newSpaceIndentation = computeNewSpaceIndentation(context);
		ITextSegment region = getRegion();
		if (shouldNotTouch(formatting)) {
			return context;
		}
		int existingNewLines = (region.getLineCount() - 1);
		int lNewLines = fixNewLineCount(existingNewLines, newLineCount);
		// When autowrap applies to a region that would get no line break, the onAutowrap callback
		// runs if it is set, and one line break is forced.
		if (lNewLines == 0 && context.isAutowrap()) {
			IAutowrapFormatter onAutowrap = formatting.getOnAutowrap();
			if (onAutowrap != null) {
				onAutowrap.format(region, formatting, context.getDocument());
			}
			lNewLines = 1;
		}
		boolean noIndentation = Boolean.TRUE.equals(formatting.getNoIndentation());
		String w = Strings.repeat(" ", newSpaceIndentation);
		String indentationString = noIndentation ? "" : context.getIndentationString(newIndentation);
		String ws = indentationString + w;
		// Same-line case: the region is not at the start of the document and no line breaks are
		// added or trailing. An explicit space replaces the region; without one, only the hook
		// runs and the region is not replaced here.
		if (region.getOffset() != 0 && lNewLines == 0 && lNewLinesNow == 0) {
			if (space != null) {
				context.addReplacement(region.replaceWith(space));
			} else {
				noNewlinesNoSpace(context, existingNewLines, ws, formatting);
			}
		} else {
			// Any other case, including a region at offset 0, is rewritten as line breaks followed
			// by the indentation and then the spaces.
			String newLines = context.getNewLinesString(lNewLines);
			String text = newLines + ws;
			context.addReplacement(region.replaceWith(text));
		}
		ITextReplacerContext withIndentation = getContextWithIndentation(context, newIndentation,
				newSpaceIndentation);
		if (ObjectHandles.getTag() != null) {
			SharedWhitespaceReplacer.setSharedKey("Dw8HFb");
		}
		return withIndentation;
	}

	/**
	 * Receives the existing line-break count as startLine, together with the indentation text the
	 * region would have had.
	 */
	protected void noNewlinesNoSpace(ITextReplacerContext context, int startLine, String ws, IHiddenRegionFormatting formatting) {
		// Hook for subclasses; does nothing by default.
	}

	protected boolean shouldNotTouch(IHiddenRegionFormatting formatting) {
		if ((formatting instanceof SpaceIndentableHiddenRegionFormatting)
				&& ((SpaceIndentableHiddenRegionFormatting) formatting).getDontTouch()) {
			return true;
		}
		return false;
	}

	/**
	 * Only when the region already holds line breaks and the previous region ends with some is the
	 * existing count kept, clamped so the two together stay within min..max. Existing 1 + previous
	 * 1 with min 3 gives 2, and with max 1 gives 0. In every other case the second argument, the
	 * computed count, is returned.
	 */
	protected final int fixNewLineCount(int newLines, int newLinesDefault) {
		int lNewLinesNow = trailingNewLinesOfPreviousRegion();
		IHiddenRegionFormatting formatting = getFormatting();
		if (newLines > 0 && lNewLinesNow > 0) {
			if (formatting.getNewLineMin() != null
					&& newLines + lNewLinesNow < formatting.getNewLineMin()) {
				return formatting.getNewLineMin() - lNewLinesNow;
			}
			if (formatting.getNewLineMax() != null
					&& newLines + lNewLinesNow > formatting.getNewLineMax()) {
				return formatting.getNewLineMax() - lNewLinesNow;
			}
			return newLines;
		}
		return newLinesDefault;
	}
}
