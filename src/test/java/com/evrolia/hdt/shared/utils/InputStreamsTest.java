/*
 * Checks that InputStreams reads a UTF-8 stream into text and reports a stream's line separator as
 * the first one met, or \n when the text has none.
 */
package com.evrolia.hdt.shared.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class InputStreamsTest {

	@Test
	void readsTheTextAndItsFirstLineSeparator() {
		assertEquals("äb\nc", InputStreams.toStringAndClose(stream("äb\nc")));
		// \r comes first here and wins, even though \n follows later.
		assertEquals("\r", InputStreams.getLineSeparatorAndCloseIO(stream("a\rb\n"), StandardCharsets.UTF_8));
		assertEquals("\n", InputStreams.getLineSeparatorAndCloseIO(stream("a\nb\r"), StandardCharsets.UTF_8));
		assertEquals("\n", InputStreams.getLineSeparatorAndCloseIO(stream("abc"), StandardCharsets.UTF_8));
	}

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
