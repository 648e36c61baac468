/*
 * Serves read-only EMF resources from byte arrays held in memory, matched by exact URI. The
 * contents are fixed at construction, either from a single URI and text or from the in-memory
 * entries of a FileBuilder list, each encoded with its own charset. Reads return a fresh stream
 * per call, while writes and deletes always fail with IOException and setting attributes only logs
 * a warning. canHandle and exists both answer by map membership, so a resource set that consults
 * this handler sees only the URIs it was built with.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIHandler;

public class HdtInMemoryURIHandler implements URIHandler {

	private static final Logger logger = Logger.getLogger(HdtInMemoryURIHandler.class);

	/**
	 * Maps each URI to its encoded bytes; the same array backs every stream opened for that URI,
	 * and those streams only read it.
	 */
	private final ImmutableMap<URI, byte[]> contents;

	/**
	 * Texts for log messages, exception messages and attribute keys, looked up by index in the
	 * methods below.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[11];
		int count = decodeSegments(decoded, 0, "", '\b', 18);
		decodeSegments(decoded, count, "", '\u001e', 21);
		strings = decoded;
	}

	// Splits a packed string into length-prefixed segments and decodes each one
	private static int decodeSegments(String[] target, int index, String packed, int firstLength, int key) {
		int length = packed.length();
		int segmentLength = firstLength;
		int position = -1;
		do {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ cipherKey(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				segmentLength = packed.charAt(position);
			}
		} while (position < length);
		return index;
	}

	private static int cipherKey(int position) {
		switch (position % 7) {
			case 0:
				return 29;
			case 1:
				return 104;
			case 2:
				return 2;
			case 3:
				return 5;
			case 4:
				return 98;
			case 5:
				return 66;
			default:
				return 9;
		}
	}

	private static ImmutableMap<URI, byte[]> buildContents(List<FileBuilder> files) {

		ImmutableMap.Builder<URI, byte[]> toReturnBuilder = ImmutableMap.builder();

		for (FileBuilder fileBuilder : files) {
			// Only in-memory files are served by this handler
			if (fileBuilder.isInMemory()) {
				URI uri = fileBuilder.getUri();
				logger.debug(strings[6] + uri);
				// Each file is encoded with its own charset, so readers get the bytes in that
				// file's encoding.
				toReturnBuilder.put(uri, fileBuilder.getContent().getBytes(fileBuilder.getEncoding()));
			}
		}
		// ImmutableMap.Builder.build rejects duplicate keys, so two in-memory FileBuilders with
		// the same URI make construction fail with IllegalArgumentException.
		return toReturnBuilder.build();
	}

	public HdtInMemoryURIHandler(URI uri, String content, Charset encoding) {
		// requireNonNull makes a null content fail here at construction rather than on a later
		// read; ImmutableMap.of also rejects a null URI.
		contents = ImmutableMap.of(uri, Objects.requireNonNull(content).getBytes(encoding));
	}

	public HdtInMemoryURIHandler(List<FileBuilder> files) {
		this.contents = buildContents(files);
	}

	@Override
	public boolean canHandle(URI uri) {
		return contents.containsKey(uri);
	}

	@Override
	public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException {
		byte[] content = contents.get(uri);
		if (content != null) {
			// A new stream per call means repeated or concurrent reads each start at offset zero
			// independently.
			return new ByteArrayInputStream(content);
		}
		// An unknown URI raises IOException rather than returning null.
		throw new IOException(strings[7] + uri);
	}

	@Override
	public OutputStream createOutputStream(URI uri, Map<?, ?> options) throws IOException {
		throw new IOException(strings[4] + uri);
	}

	@Override
	public void delete(URI uri, Map<?, ?> options) throws IOException {
		throw new IOException(strings[9] + uri);
	}

	@Override
	public Map<String, ?> contentDescription(URI uri, Map<?, ?> options) throws IOException {
		logger.warn(strings[1] + options.keySet());
		// Always returns an empty immutable map, whatever the URI, after logging a warning with
		// the requested option keys.
		return Map.of();
	}

	@Override
	public boolean exists(URI uri, Map<?, ?> options) {
		return contents.containsKey(uri);
	}

	@Override
	public Map<String, ?> getAttributes(URI uri, Map<?, ?> opts) {
		// An unknown URI yields an empty mutable map.
		Map<String, Object> result = new HashMap<>();
		if (contents.containsKey(uri)) {
			// The requested attribute names are read from the options; any value that is not a Set
			// throws ClassCastException. A null set counts as "all", so both entries below are
			// added.
			Set<?> attributes = (Set<?>)opts.get(strings[5]);
			if (attributes == null || attributes.contains(strings[8])) {
				// Added only when the name in strings[8] is requested (or all are), as TRUE under
				// strings[0].
				result.put(strings[0], Boolean.TRUE);
			}
			if (attributes == null || attributes.contains(strings[3])) {
				// Added only when the name in strings[3] is requested (or all are), as FALSE under
				// strings[10].
				result.put(strings[10], Boolean.FALSE);
			}
		}
		return result;
	}

	@Override
	public void setAttributes(URI uri, Map<String, ?> attributes, Map<?, ?> opts) throws IOException {
		// The attributes are discarded without an exception, so callers get no signal that nothing
		// was stored.
		logger.warn(strings[2]);
	}
}
