package com.evrolia.hdt.epl.resource.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Compresses the binary data of the resource cache (deflate) and decompresses it again.
 */
public final class CompressedStreams {

	private CompressedStreams() {
	}

	/**
	 * @return a stream that compresses what is written to it into the target; closing it finishes the data and
	 *         closes the target
	 */
	public static OutputStream compress(OutputStream target) {
		return new DeflaterOutputStream(target);
	}

	/**
	 * @return the data that {@link #compress(OutputStream)} has compressed into the given bytes
	 */
	public static byte[] decompress(byte[] compressed) throws IOException {
		try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(compressed))) {
			return in.readAllBytes();
		}
	}
}
