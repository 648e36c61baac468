/*
 * Stands in where no real handler applies. It reports that it handles nothing and that nothing
 * exists, and it gives empty maps for content descriptions and attributes. Deletes and attribute
 * writes do nothing, while any attempt to open a stream fails at once. Exception texts come from a
 * message table decoded when the class loads.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIHandler;

/**
 * URI handler that handles no URI. Any attempt to create an input or output
 * stream using it throws an exception.
 */
class UnsupportedUriHandler implements URIHandler {

	final PlatformUriConverter converter;

	UnsupportedUriHandler(PlatformUriConverter converter) {
		this.converter = converter;
	}

	@Override
	public boolean canHandle(URI uri) {
		// Because this is always false, a caller choosing a handler by canHandle never picks this
		// one.
		return false;
	}

	@Override
	public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException {
		// Throws an unchecked IllegalStateException, not the IOException the signature declares,
		// and puts the URI in front of the message.
		throw new IllegalStateException(uri + messages[1]);
	}

	@Override
	public OutputStream createOutputStream(URI uri, Map<?, ?> options) throws IOException {
		throw new IllegalStateException(uri + messages[0]);
	}

	/**
	 * Deleting succeeds silently with no effect, so callers cannot tell it apart from a real
	 * delete.
	 */
	@Override
	public void delete(URI uri, Map<?, ?> options) throws IOException {
		// Do nothing.
	}

	@Override
	public Map<String, ?> contentDescription(URI uri, Map<?, ?> options) throws IOException {
		// The empty map from Map.of is immutable, so a caller that tries to change it gets an
		// UnsupportedOperationException.
		return Map.of();
	}

	@Override
	public boolean exists(URI uri, Map<?, ?> options) {
		return false;
	}

	@Override
	public Map<String, ?> getAttributes(URI uri, Map<?, ?> options) {
		return Map.of();
	}

	@Override
	public void setAttributes(URI uri, Map<String, ?> attributes, Map<?, ?> options) throws IOException {
		// Do nothing.
	}

	private static final String[] messages;

	// Decodes the message strings.
	static {
		// Decoding follows the same chunk-and-XOR loop as the other message tables, with its own
		// masks and XOR constant.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\'';
		int offset = -1;
		while (true) {
			offset++;
			char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 0x37;
					break;
				case 1:
					mask = 0x4e;
					break;
				case 2:
					mask = 0x6b;
					break;
				case 3:
					mask = 0x35;
					break;
				case 4:
					mask = 0x26;
					break;
				case 5:
					mask = 0x54;
					break;
				default:
					mask = 0x41;
					break;
				}
				cs[i] = (char) (cs[i] ^ (101 ^ mask));
				i++;
			} while (i < cs.length);
			decoded[count++] = new String(cs).intern();
			offset += chunkLength;
			if (offset >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}
}
