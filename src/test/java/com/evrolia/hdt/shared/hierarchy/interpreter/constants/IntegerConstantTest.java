/*
 * Checks arithmetic and equality on the interpreter constants: integer modulo, remainder and
 * power, plus evaluateEquals across integer, enumeration and string constants. mod wraps create,
 * modulo and getValue so that each case reads as plain ints.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class IntegerConstantTest {

	private static int mod(int n, int r) {
		return IntegerConstant.create(n).modulo(IntegerConstant.create(r)).getValue();
	}

	@Test
	void moduloTakesTheSignOfTheRightOperandAndRemainderThatOfTheLeft() {
		// modulo follows the sign of the right operand: -7 mod 3 is 2 because -7 = -3 * 3 + 2, and
		// 7 mod -3 is -2 because 7 = -3 * -3 - 2.
		assertEquals(1, mod(7, 3));
		assertEquals(2, mod(-7, 3));
		assertEquals(-2, mod(7, -3));
		assertEquals(-1, mod(-7, -3));
		assertEquals(0, mod(-6, 3));
		assertEquals(0, mod(6, -3));
		// remainder follows the left operand instead: -7 rem 3 is -1, because -7 = -2 * 3 - 1.
		assertEquals(-1, IntegerConstant.create(-7).remainder(IntegerConstant.create(3)).getValue());
		// (-2)^3 = -8, rendered as the string -8.
		assertEquals("-8", IntegerConstant.create(-2).pow(IntegerConstant.create(3)).getValueString());
	}

	@Test
	void evaluateEqualsComparesValuesOfIndependentlyCreatedConstants() {
		// evaluateEquals is expected to return the shared TRUE and FALSE instances, hence
		// assertSame; the product 2 * 2 must compare equal by value to create(4).
		assertSame(BooleanConstant.TRUE, IntegerConstant.create(4).evaluateEquals(
				IntegerConstant.create(2).multiply(IntegerConstant.create(2))));
		assertSame(BooleanConstant.FALSE, IntegerConstant.create(4).evaluateEquals(IntegerConstant.create(5)));
		URI bit = URI.createURI("file:/std.vhd#bit");
		assertSame(BooleanConstant.TRUE,
				EnumerationConstant.create(bit, "'1'").evaluateEquals(EnumerationConstant.create(bit, "'1'")));
		// The literal '1' is the same but the type URIs differ, so the enumeration constants are
		// not equal.
		assertSame(BooleanConstant.FALSE, EnumerationConstant.create(bit, "'1'")
				.evaluateEquals(EnumerationConstant.create(URI.createURI("file:/std.vhd#character"), "'1'")));
		StringConstant ab = StringConstant.concat(StringConstant.create("a"), StringConstant.create("b"));
		assertSame(BooleanConstant.TRUE, ab.evaluateEquals(StringConstant.create("ab")));
		// getValueString wraps the string value in double quotes.
		assertEquals("\"ab\"", ab.getValueString());
	}
}
