package com.evrolia.hdt.shared.utils;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringsUtil implements EvroliaUtils {

	private static final Pattern LINE_BREAK = Pattern.compile("\r\n|\r|\n");

	private StringsUtil() {
	}

	/**
	 * Splits a text at its line breaks (\r\n, \r or \n), which are not part of the lines.
	 */
	public static String[] splitToLines(String text) {
		return LINE_BREAK.split(text);
	}

	/**
	 * Removes one line break (\r\n, \r or \n) from the end of the text, if it ends with one.
	 */
	public static String removeOneTrailingNewline(String text) {
		if (text.endsWith("\r\n")) {
			return text.substring(0, text.length() - 2);
		}
		if (text.endsWith("\n") || text.endsWith("\r")) {
			return text.substring(0, text.length() - 1);
		}
		return text;
	}

	public static boolean containsWhitespaces(String text) {
		return text.chars().anyMatch(Character::isWhitespace);
	}
}
