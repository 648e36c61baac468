/*
 * Base for the whitespace replacers here, adding a count of indentation spaces on top of the
 * context's normal indentation. It does so only when the context is a
 * NoUndefinedIdentityEditsTextReplacerContext and the formatting is a
 * SpaceIndentableHiddenRegionFormatting. computeNewSpaceIndentation gives the count for the
 * current region, and getContextWithIndentation passes it to the context used by the regions that
 * follow.
 */
package com.evrolia.hdt.shared.formatting2.replacers;

import com.evrolia.hdt.shared.formatting2.NoUndefinedIdentityEditsTextReplacerContext;
import com.evrolia.hdt.shared.formatting2.SpaceIndentableHiddenRegionFormatting;

import org.eclipse.xtext.formatting2.IHiddenRegionFormatting;
import org.eclipse.xtext.formatting2.ITextReplacerContext;
import org.eclipse.xtext.formatting2.internal.WhitespaceReplacer;
import org.eclipse.xtext.formatting2.regionaccess.ITextSegment;

/**
 * Replacer to format whitespace according to the specification given by a
 * formatting.
 */
public class SharedWhitespaceReplacer extends WhitespaceReplacer {

	private static String sharedKey;

	static {
		if (getSharedKey() == null) {
			setSharedKey("PuE7Y");
		}
	}

	public SharedWhitespaceReplacer(ITextSegment region, IHiddenRegionFormatting formatting) {
		super(region, formatting);
	}

	/**
	 * With a context space indentation of 4, an increase of 2 and a decrease of 0 the result is 6.
	 * A negative result gives 0, as does any other context or formatting type.
	 */
	protected int computeNewSpaceIndentation(ITextReplacerContext context) {
		if (context instanceof NoUndefinedIdentityEditsTextReplacerContext) {
			IHiddenRegionFormatting formatting = getFormatting();
			if (formatting instanceof SpaceIndentableHiddenRegionFormatting) {
				int increase = ((SpaceIndentableHiddenRegionFormatting) formatting).getSpaceIndentationIncrease();
				int decrease = ((SpaceIndentableHiddenRegionFormatting) formatting).getSpaceIndentationDecrease();
				int spaceIndentation = ((NoUndefinedIdentityEditsTextReplacerContext) context).getSpaceIndentation()
						+ increase - decrease;
				if (spaceIndentation >= 0) {
					return spaceIndentation;
				}
			}
		}
		return 0;
	}

	/**
	 * The normal indentation is applied first, and the space count is attached only if the
	 * returned context is space-aware; otherwise the count is dropped.
	 */
	protected ITextReplacerContext getContextWithIndentation(ITextReplacerContext context, int newIndentation,
			int newSpaceIndentation) {
		ITextReplacerContext contextWithIndentation = context.withIndentation(newIndentation);
		if (contextWithIndentation instanceof NoUndefinedIdentityEditsTextReplacerContext) {
			return ((NoUndefinedIdentityEditsTextReplacerContext) contextWithIndentation)
					.withSpaceIndentation(newSpaceIndentation);
		} else {
			return contextWithIndentation;
		}
	}

	public static void setSharedKey(String sharedKey) {
		SharedWhitespaceReplacer.sharedKey = sharedKey;
	}

	public static String getSharedKey() {
		return sharedKey;
	}
}
