/*
 * Checks that VerilogIdentifierUtils.isKeyword accepts Verilog and SystemVerilog reserved words
 * such as always_ff, matches them case-sensitively, and rejects ordinary identifiers.
 */
package com.evrolia.hdt.shared.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VerilogIdentifierUtilsTest {

	@Test
	void reservedWordsAreCaseSensitive() {
		assertTrue(VerilogIdentifierUtils.isKeyword("module"));
		assertTrue(VerilogIdentifierUtils.isKeyword("always_ff"));
		assertFalse(VerilogIdentifierUtils.isKeyword("Module"));
		assertFalse(VerilogIdentifierUtils.isKeyword("counter"));
	}
}
