/*
 * Splits a command line into arguments with a small state machine that works like shell quoting.
 * Whitespace separates tokens, single quotes keep their text as written, and double quotes let a
 * backslash escape only a quote or another backslash. Outside quotes, a backslash takes the next
 * character as written.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CmdUtils implements EvroliaUtils {

	public static List<String> parseArguments(final String cmd) {
		// Null or empty input returns an immutable empty list.
		if (Strings.isNullOrEmpty(cmd)) {
			return Collections.emptyList();
		}

		final List<String> result = new ArrayList<>();
		StringBuilder token = new StringBuilder();
		// Initial means no token is open, so a run of whitespace adds no empty tokens; Normal
		// means a token has started.
		ParseState state = ParseState.Initial;

		for (int i = 0; i < cmd.length(); i++) {
			final char ch = cmd.charAt(i);
			switch (state) {
			case Initial:
			case Normal:
				switch (ch) {
				// A closing quote returns to Normal, so the text next to it joins the same token:
				// a"b c"d gives the single token ab cd, and "" alone gives an empty token.
				case '"':
					state = ParseState.DoubleQuoted;
					break;
				case '\'':
					state = ParseState.SingleQuoted;
					break;
				case '\\':
					state = ParseState.Escaped;
					break;
				default:
					if (!Character.isWhitespace(ch)) {
						token.append(ch);
						state = ParseState.Normal;
					} else if (state == ParseState.Normal) {
						result.add(token.toString());
						token = new StringBuilder();
						state = ParseState.Initial;
					}
					break;
				}
				break;
			case DoubleQuoted:
				if (ch == '"') {
					state = ParseState.Normal;
				} else if (ch == '\\') {
					state = ParseState.DoubleQuotedEscaped;
				} else {
					token.append(ch);
				}
				break;
			case DoubleQuotedEscaped:
				if (ch == '"' || ch == '\\') {
					token.append(ch);
				} else {
					// Other escapes keep the backslash, so "a\n" yields a backslash followed by n.
					token.append('\\');
					token.append(ch);
				}
				state = ParseState.DoubleQuoted;
				break;
			case SingleQuoted:
				if (ch == '\'') {
					state = ParseState.Normal;
				} else {
					token.append(ch);
				}
				break;
			case Escaped:
				token.append(ch);
				state = ParseState.Normal;
				break;
			default:
				break;
			}
		}

		// Adds the last token. An unclosed quote still yields its contents, and a trailing lone
		// backslash is kept as a literal backslash.
		switch (state) {
		case Initial: // nothing
			break;
		case Escaped:
			token.append('\\');
			result.add(token.toString());
			break;
		default:
			result.add(token.toString());
			break;
		}

		return result;
	}
}
