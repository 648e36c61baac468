package com.evrolia.hdt.shared.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evrolia.hdt.epl.resource.util.CompressedStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

class BinaryDataReaderTest {

	private static final int[] INTS = { -1, 0, 0x3E, 0x3F, 0x3FFE, 0x3FFF, 0x3FFFFE, 0x3FFFFF, 0x3FFFFFFE };
	private static final String[] STRINGS = { "port", null, "", "héllo", "\u0000x", "a\u03b1\u03b2", "port" };

	/** Data written for the cache, compressed, reads back the same. */
	@Test
	void readsWhatTheWriterWroteThroughCompression() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream compressed = CompressedStreams.compress(bytes)) {
			BinaryDataWriter writer = new BinaryDataWriter(compressed);
			for (int i : INTS) {
				writer.writeCompressedInt(i);
			}
			for (String s : STRINGS) {
				writer.writeString(s);
			}
			writer.flush();
		}
		BinaryDataReader reader = new BinaryDataReader(CompressedStreams.decompress(bytes.toByteArray()));
		for (int i : INTS) {
			assertEquals(i, reader.readCompressedInt());
		}
		String first = reader.readString();
		assertEquals("port", first);
		assertNull(reader.readString());
		for (int i = 2; i < STRINGS.length - 1; i++) {
			assertEquals(STRINGS[i], reader.readString());
		}
		assertSame(first, reader.readString());
		reader.assertDrained();
	}
}
