package com.evrolia.hdt.epl.resource.cache;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * A stream over the bytes of a source text that also gives the text, decoded with its encoding on first request.
 */
public class LazyStringAndBytesInputStream extends ByteArrayInputStream {

	private final byte[] bytes;
	private final Charset encoding;
	private String string;

	public LazyStringAndBytesInputStream(byte[] bytes, Charset encoding) {
		super(bytes);
		this.bytes = bytes;
		this.encoding = encoding;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public Charset getEncoding() {
		return encoding;
	}

	public String getString() {
		if (string == null) {
			string = new String(bytes, encoding);
		}
		return string;
	}
}
