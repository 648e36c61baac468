/*
 * Checks that LinkingBuilderAssertions.capturesBuilder tells whether an object, either a lambda or
 * a list, holds a linking builder.
 */
package com.evrolia.hdt.shared.linking;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class LinkingBuilderAssertionsTest {

	@Test
	void onlyObjectsThatHoldALinkingBuilderCaptureOne() {
		LinkingBuilderBase builder = new AliasCollectingBuilder<>(null, (symbol, handle) -> {
		});
		// This lambda captures builder, which capturesBuilder must detect; the next one captures
		// nothing.
		Runnable capturing = () -> builder.toString();
		Runnable harmless = () -> "".toString();
		assertTrue(LinkingBuilderAssertions.capturesBuilder(capturing));
		assertFalse(LinkingBuilderAssertions.capturesBuilder(harmless));
		// Inside a list, one element that is a builder is enough.
		assertTrue(LinkingBuilderAssertions.capturesBuilder(List.of(harmless, builder)));
	}
}
