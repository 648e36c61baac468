package com.evrolia.hdt.shared.utils;

import com.google.common.escape.CharEscaper;

import java.util.Collection;

/**
 * Produces String representation of an escaped string.
 * Escaped characters are enclosed in specified quotes if necessary.
 * 
 */
final class QuotingCharEscaper extends CharEscaper {

	private final char escapeChar;
	private final boolean useHexEscapes;
	private final Collection<Character> charsToEscape;
	private final boolean escapeWhitespace;
	private final Character quotePrefix;
	private final Character quoteSuffix;
	private final boolean escapeEmptyStrings;

	/**
	 * Init QuotingCharEscaper
	 * 
	 * @param escapeChar
	 *            Character that should be prepended to each escaped character in the resulting string
	 * @param charsToEscape
	 *            List of Characters that should be escaped
	 * @param escapeWhitespace
	 *            Whether to escape whitespace
	 * @param useHexEscapes
	 *            Whether escaped characters should be encoded to their
	 *            upper-case hexadecimal code after the escape character
	 * @param quotePrefix
	 *            Character that should be prepended to the resulting string, if it was changed by escaping,
	 *            is an empty string to be quoted or contains whitespace
	 * @param quoteSuffix
	 *            Character that should be appended to the resulting string, if it was changed by escaping,
	 *            is an empty string to be quoted or contains whitespace
	 * @param escapeEmptyStrings
	 *            Whether empty strings should be quoted
	 */
	QuotingCharEscaper(char escapeChar, //
			Collection<Character> charsToEscape, //
			boolean escapeWhitespace, //
			boolean useHexEscapes, //
			Character quotePrefix, //
			Character quoteSuffix, //
			boolean escapeEmptyStrings//
	) {
		this.escapeChar = escapeChar;
		this.charsToEscape = charsToEscape;
		this.escapeWhitespace = escapeWhitespace;
		this.useHexEscapes = useHexEscapes;
		this.quotePrefix = quotePrefix;
		this.quoteSuffix = quoteSuffix;
		this.escapeEmptyStrings = escapeEmptyStrings;
	}

	@Override
	public String escape(String s) {
		String escaped = super.escape(s);
		if (quotePrefix != null //
				&& quoteSuffix != null //
				&& (escaped != s //
						|| escapeEmptyStrings && escaped.isEmpty() //
						|| StringsUtil.containsWhitespaces(escaped))) //
			return "" + quotePrefix + escaped + quoteSuffix;
		return escaped;
	}

	@Override
	protected char[] escape(char character) {
		boolean isWhitespace = Character.isWhitespace(character);
		if ((escapeWhitespace && isWhitespace) || charsToEscape.contains(character)) {
			if (useHexEscapes)
				return ("" + escapeChar + Integer.toHexString(character).toUpperCase()).toCharArray();
			return new char[] { escapeChar, character };
		}
		return null;
	}

}
