package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;
import org.eclipse.xtext.util.Strings;

/**
 * Immutable tuple of a text replacement with the line count of the replaced
 * text and the line count of the replacement text.
 * 
 * @see LineCountedReplacementImpl
 */
abstract class LineCountedReplacement {
	abstract ITextReplacement textReplacement();

	abstract int textLineCount();

	abstract int replacementLineCount();

	boolean sameOrNoNewLines() {
		return textLineCount() <= 1 || sameNewlines();
	}

	boolean sameNewlines() {
		return replacementLineCount() == textLineCount();
	}

	static LineCountedReplacement wrap(ITextReplacement input) {
		return new LineCountedReplacementImpl(input, input.getLineCount(), lineCountOf(input.getReplacementText()));
	}

	private static int lineCountOf(String input) {
		return Strings.countLineBreaks(input) + 1;
	}
}
