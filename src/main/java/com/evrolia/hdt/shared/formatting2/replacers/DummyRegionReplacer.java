/*
 * Stands in for a comment's replacer so that neither the comment nor the whitespace on either side
 * of it is changed, because both overrides do nothing.
 */
package com.evrolia.hdt.shared.formatting2.replacers;

import org.eclipse.xtext.formatting2.ITextReplacerContext;
import org.eclipse.xtext.formatting2.internal.CommentReplacer;
import org.eclipse.xtext.formatting2.internal.WhitespaceReplacer;
import org.eclipse.xtext.formatting2.regionaccess.IComment;

/**
 * Replacer that leaves the comment and its surrounding whitespace untouched.
 */
public class DummyRegionReplacer extends CommentReplacer {

	public DummyRegionReplacer(IComment comment) {
		super(comment);
	}

	@Override
	public ITextReplacerContext createReplacements(ITextReplacerContext textReplacerContext) {
		return textReplacerContext;
	}

	@Override
	public void configureWhitespace(WhitespaceReplacer leadingWhitespace, WhitespaceReplacer trailingWhitespace) {
	}
}
