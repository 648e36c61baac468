package com.evrolia.hdt.shared.formatting2;

import com.google.common.base.Strings;

import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.ITextReplacer;
import org.eclipse.xtext.formatting2.ITextReplacerContext;
import org.eclipse.xtext.formatting2.internal.TextReplacerContext;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;

/**
 * Similar to
 * {@link org.eclipse.xtext.formatting2.internal.TextReplacerContext}, except the
 * formatter should not produce any {@link ITextReplacement} that do not change
 * existing text. This behavior is turned off when the
 * {@code allowIdentityEdits} option is true.
 */
public class NoUndefinedIdentityEditsTextReplacerContext extends TextReplacerContext {

	public NoUndefinedIdentityEditsTextReplacerContext(IFormattableDocument ifttbl) {
		super(ifttbl);
		this.spaceIndentation = 0;
	}

	protected NoUndefinedIdentityEditsTextReplacerContext(IFormattableDocument ifttbl, ITextReplacerContext previous,
			int indentation, int spaceIndentation, ITextReplacer replacer) {
		super(ifttbl, previous, indentation, replacer);
		this.spaceIndentation = spaceIndentation;
	}

	/**
	 * Adds the replacement unless it is an identity edit and identity edits
	 * are not allowed by the request.
	 * 
	 * @param replacement
	 *            the replacement to add
	 * 
	 */
	@Override
	public void addReplacement(ITextReplacement replacement) {
		if (getDocument().getRequest()
				.allowIdentityEdits() || !isIdentityEdit(replacement)) {
			super.addReplacement(replacement);
		}
	}

	/**
	 * Returns the space indentation of the current context.
	 * 
	 * @return the space indentation that is active in the current area of the
	 *         document.
	 */
	public int getSpaceIndentation() {
		return spaceIndentation;
	}

	/**
	 * Convenience to compute the string for the current indentation.
	 * 
	 * @return the string to construct the current indentation.
	 */
	public String getSpaceIndentationString() {
		return getIndentationString(getIndentation());
	}

	/**
	 * Convenience to compute the white spaces for a given indentation.
	 * 
	 * @return the spaces to construct the given indentation.
	 */
	public String getSpaceIndentationString(int spaceIndentation) {
		return Strings.repeat(" ", spaceIndentation);
	}

	private final int spaceIndentation;

	/**
	 * Overridden to return the subtype or the implementation.
	 */
	@Override
	public ITextReplacerContext withReplacer(ITextReplacer subReplacer) {
		ITextReplacerContext context = super.withReplacer(subReplacer);
		if (context == this) {
			// nothing changes: keep this context and the replacements it holds
			return this;
		}
		NoUndefinedIdentityEditsTextReplacerContext ctx = new NoUndefinedIdentityEditsTextReplacerContext(
				context.getDocument(), context.getPreviousContext(), context.getIndentation(), this.spaceIndentation,
				context.getReplacer());
		return ctx;
	}

	/**
	 * Overridden to make sure that we create the correct subtype.
	 */
	@Override
	public ITextReplacerContext withDocument(IFormattableDocument document) {
		ITextReplacerContext context = super.withDocument(document);
		if (context == this) {
			// nothing changes: keep this context and the replacements it holds
			return this;
		}
		NoUndefinedIdentityEditsTextReplacerContext ctx = new NoUndefinedIdentityEditsTextReplacerContext(
				context.getDocument(), context.getPreviousContext(), context.getIndentation(), this.spaceIndentation,
				context.getReplacer());
		return ctx;
	}

	/**
	 * Overridden to make sure that we create the correct subtype.
	 */
	@Override
	public ITextReplacerContext withIndentation(int newIndentation) {
		ITextReplacerContext context = super.withIndentation(newIndentation);
		if (context == this) {
			// nothing changes: keep this context and the replacements it holds
			return this;
		}
		NoUndefinedIdentityEditsTextReplacerContext ctx = new NoUndefinedIdentityEditsTextReplacerContext(
				context.getDocument(), context.getPreviousContext(), context.getIndentation(), this.spaceIndentation,
				context.getReplacer());
		return ctx;
	}

	/**
	 * Returns a copy of this context with the given
	 * {@link #getSpaceIndentation() spaces for indentation}.
	 * 
	 * @param newIndentation
	 *            the new space indentation.
	 * @return a copy of this context with the given space indentation.
	 */
	public NoUndefinedIdentityEditsTextReplacerContext withSpaceIndentation(int newIndentation) {
		// a new context after this one, so that the replacements held by this one stay in the chain
		NoUndefinedIdentityEditsTextReplacerContext ctx = new NoUndefinedIdentityEditsTextReplacerContext(
				getDocument(), this, getIndentation(), newIndentation, null);
		return ctx;
	}
}
