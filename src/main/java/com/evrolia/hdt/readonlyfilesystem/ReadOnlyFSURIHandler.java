/*
 * Lets EMF read the files of the mounted read-only trees and refuses every write and delete. Each
 * lookup goes through ReadOnlyFS.find, which ignores the query, the fragment and a trailing slash.
 */
package com.evrolia.hdt.readonlyfilesystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.URIHandlerImpl;

/**
 * The EMF URI handler of the files of the {@link ReadOnlyFS read-only file system}: they can be read, not written.
 */
public final class ReadOnlyFSURIHandler extends URIHandlerImpl {

	private static final ReadOnlyFSURIHandler INSTANCE = new ReadOnlyFSURIHandler();

	private ReadOnlyFSURIHandler() {
	}

	public static ReadOnlyFSURIHandler getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean canHandle(URI uri) {
		// A URI under a mounted tree that names no existing file or folder is not claimed, so
		// another handler can take it.
		return ReadOnlyFS.find(uri) != null;
	}

	@Override
	public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException {
		ReadOnlyResource resource = ReadOnlyFS.find(uri);
		// Folders and missing resources fail with the URI as the message.
		if (!(resource instanceof ReadOnlyFile)) {
			throw new IOException(uri.toString());
		}
		return new ByteArrayInputStream(((ReadOnlyFile) resource).getContent());
	}

	@Override
	public OutputStream createOutputStream(URI uri, Map<?, ?> options) throws IOException {
		throw new IOException(uri.toString());
	}

	@Override
	public void delete(URI uri, Map<?, ?> options) throws IOException {
		throw new IOException(uri.toString());
	}

	@Override
	public boolean exists(URI uri, Map<?, ?> options) {
		return ReadOnlyFS.find(uri) != null;
	}

	@Override
	public Map<String, ?> getAttributes(URI uri, Map<?, ?> options) {
		// An unknown URI gets an empty map. A known one is marked read-only, and it is marked as a
		// directory only when it is a folder.
		Map<String, Object> attributes = new HashMap<>();
		ReadOnlyResource resource = ReadOnlyFS.find(uri);
		if (resource != null) {
			attributes.put(URIConverter.ATTRIBUTE_READ_ONLY, true);
			attributes.put(URIConverter.ATTRIBUTE_DIRECTORY, resource instanceof ReadOnlyFolder);
		}
		return attributes;
	}
}
