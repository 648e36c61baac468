package com.evrolia.hdt.shared.formatting2.postformattingmanipulators;

import com.google.common.base.CharMatcher;
import com.evrolia.hdt.shared.formatting2.TextReplacementSortedCollection;

import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.ITextReplacement;

/**
 * Keeps only the replacements that start a line or span several lines and gives
 * them the indentation of the original text.
 */
public class CorrectIndentationManipulator implements PostFormattingManipulator {

	private static final CharMatcher indentChars = CharMatcher.anyOf(decode(""));

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] key = { 23, 38, 18, 90, 112, 68, 11 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (3 ^ key[i % key.length]));
		}
		return new String(chars).intern();
	}

	/**
	 * @see PostFormattingManipulator#manipulate(IFormattableDocument,
	 *      TextReplacementSortedCollection)
	 */
	@Override
	public TextReplacementSortedCollection manipulate(IFormattableDocument document,
			TextReplacementSortedCollection replacements) {
		TextReplacementSortedCollection newReplacements = new TextReplacementSortedCollection();
		replacements.values().stream()
				// Only keep replacements that start a line or span several lines
				.filter(replacement -> replacement.getOffset() == 0 || replacement.getLineCount() > 1
						|| isPrecededByNewline(document, replacement))
				// Keep the original indentation
				.map(replacement -> replacement.replaceWith(getIndent(replacement) + stripIndent(replacement)))
				.forEach(newReplacements::add);
		return newReplacements;
	}

	/**
	 * @return <code>true</code> if the character preceding the replacement is
	 *         the newline character, <code>false</code> otherwise
	 */
	private boolean isPrecededByNewline(IFormattableDocument document, ITextReplacement replacement) {
		return "\n".equals(document.getRequest().getTextRegionAccess().textForOffset(replacement.getOffset() - 1, 1));
	}

	/**
	 * @return <code>replacement</code>'s replacement text without the indentation characters
	 */
	private String stripIndent(ITextReplacement replacement) {
		return indentChars.removeFrom(replacement.getReplacementText());
	}

	/**
	 * @return the indentation characters of <code>replacement</code>'s original text
	 */
	private String getIndent(ITextReplacement replacement) {
		return indentChars.retainFrom(replacement.getText());
	}
}
