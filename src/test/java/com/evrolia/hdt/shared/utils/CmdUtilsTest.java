/*
 * Checks that CmdUtils.parseArguments splits a command line on whitespace while honouring quotes
 * and backslash escapes.
 */
package com.evrolia.hdt.shared.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CmdUtilsTest {

	@Test
	void splitsOnWhitespaceAndKeepsQuotedAndEscapedCharacters() {
		// Quoted runs and an escaped space stay in one argument, and adjacent quoted parts join
		// into pqr. Inside double quotes an escaped quote or backslash is unescaped, but \y stays
		// as written, and a trailing backslash is kept.
		assertEquals(List.of("a", "b c", "d e", "f g", "h\"i\\j", "x\\y", "pqr", "k\\"),
				CmdUtils.parseArguments("  a \"b c\" 'd e'  f\\ g \"h\\\"i\\\\j\" \"x\\y\" p\"q\"'r' k\\"));
		assertEquals(List.of(), CmdUtils.parseArguments(""));
	}
}
