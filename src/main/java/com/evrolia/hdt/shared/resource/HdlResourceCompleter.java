package com.evrolia.hdt.shared.resource;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Stopwatch;
import com.evrolia.hdt.epl.resource.util.CompressedStreams;
import com.evrolia.hdt.hdl.HdlFactory;
import com.evrolia.hdt.hdl.HdlFile;
import com.evrolia.hdt.hdl.SerializedHdlFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public abstract class HdlResourceCompleter {

	private static final Logger LOG = Logger.getLogger(HdlResourceCompleter.class);

	private static final String[] messages;

	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 37;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// A single character is decoded before the length is checked
			boolean check = chars.length > 1;
			while (!check || index < chars.length) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 12;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
				check = true;
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// The remaining strings come from a second block with another key
			data = "";
			dataLength = "".length();
			chunkLength = '\u0014';
			position = -1;
			key = 127;
			secondPart = true;
		}
		messages = decoded;
	}

	final void augmentResource(HdtResource resource) {
        if (resource.getContents().size() != 1)
            throw new IllegalArgumentException(
                    resource.getURI() + messages[1] + resource.getContents().size() + messages[3]);
		Stopwatch stopwatch = Stopwatch.createStarted();
		resource.getCache().execWithoutCacheClear(resource, r -> {
			EObject object = resource.getContents().get(0);
			SerializedHdlFile hdlFile = HdlFactory.eINSTANCE.createSerializedHdlFile();
			ObjectFragmentIndex symbols = serializeResource(resource.getURI(), object, hdlFile);
			resource.getContents().add(hdlFile);
			resource.setIdCache(symbols);
			return null;
		});
        LOG.trace(messages[2] + resource.getURI() + messages[0] + stopwatch);
	}

	/**
	 * Serializes the resource contents and returns as a handle. Use only in tests of the Completer, otherwise use
	 * #augmentResource.
	 */
	@VisibleForTesting
	public SerializedHdlFile createHdlFileHandle(HdtResource res) {
		SerializedHdlFile handle;
		try {
			HdlFile hdlFile = (HdlFile) res.getContents().get(0);
			handle = HdlFactory.eINSTANCE.createSerializedHdlFile();
			serializeResource(res.getURI(), hdlFile, handle);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}
		return handle;
	}

	private ObjectFragmentIndex serializeResource(URI uri, EObject object, SerializedHdlFile handle)
			throws IOException {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			ObjectFragmentIndex symbolsBuilder;
			try (OutputStream compressed = CompressedStreams.compress(baos)) {
				BinaryResourceSerializer binaryResourceSerializer = newSerializer(compressed, uri);
				symbolsBuilder = binaryResourceSerializer.writeRootObjects(Arrays.asList(new EObject[] { object, handle }));
			}
			handle.setBytesAsLatin1String(baos.toString(StandardCharsets.ISO_8859_1));
			return symbolsBuilder;
		}
	}

	protected abstract BinaryResourceSerializer newSerializer(OutputStream outputStream, URI uri);
}
