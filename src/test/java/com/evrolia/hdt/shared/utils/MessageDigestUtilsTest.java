/*
 * Checks that MessageDigestUtils.getDigest gives zero for empty text, equal digests for equal
 * text, and different digests for these two different texts.
 */
package com.evrolia.hdt.shared.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class MessageDigestUtilsTest {

	@Test
	void digestsTextAndGivesZeroForNone() {
		assertEquals(BigInteger.ZERO, MessageDigestUtils.getDigest(""));
		assertEquals(MessageDigestUtils.getDigest("entity a"), MessageDigestUtils.getDigest("entity a"));
		assertNotEquals(MessageDigestUtils.getDigest("entity a"), MessageDigestUtils.getDigest("entity b"));
	}
}
