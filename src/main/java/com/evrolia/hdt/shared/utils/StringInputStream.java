/*
 * An in-memory InputStream over the bytes of a string, encoded as UTF-8 unless a charset is given;
 * the string is encoded once, at construction.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.base.Charsets;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

public class StringInputStream extends ByteArrayInputStream {

	public StringInputStream(String input) {
		this(input, Charsets.UTF_8);
	}

	public StringInputStream(String input, Charset charset) {
		super(input.getBytes(charset));
	}

}
