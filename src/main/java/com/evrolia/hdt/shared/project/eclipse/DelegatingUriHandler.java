/*
 * Serves every URIHandler operation by calling a wrapped handler on one physical URI fixed at
 * construction. The URI passed to each method is ignored, so any logical URI given to an instance
 * reads, writes, deletes and inspects the same physical resource.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIHandler;

/**
 * URI handler that delegates all of its operations to a physical URI handler,
 * applied to a fixed physical URI.
 */
class DelegatingUriHandler implements URIHandler {

	final PlatformUriConverter converter;
	private final URIHandler physicalUriHandler;
	/**
	 * Target of every delegated call, in place of the URI argument.
	 */
	private final URI physicalUri;

	DelegatingUriHandler(PlatformUriConverter converter, URIHandler physicalUriHandler, URI physicalUri) {
		this.converter = converter;
		this.physicalUriHandler = physicalUriHandler;
		this.physicalUri = physicalUri;
	}

	@Override
	public boolean canHandle(URI uri) {
		// The answer depends only on physicalUri, so it is the same for every argument.
		return physicalUriHandler.canHandle(physicalUri);
	}

	@Override
	public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException {
		return physicalUriHandler.createInputStream(physicalUri, options);
	}

	@Override
	public OutputStream createOutputStream(URI uri, Map<?, ?> options) throws IOException {
		return physicalUriHandler.createOutputStream(physicalUri, options);
	}

	@Override
	public void delete(URI uri, Map<?, ?> options) throws IOException {
		physicalUriHandler.delete(physicalUri, options);
	}

	@Override
	public Map<String, ?> contentDescription(URI uri, Map<?, ?> options) throws IOException {
		return physicalUriHandler.contentDescription(physicalUri, options);
	}

	@Override
	public boolean exists(URI uri, Map<?, ?> options) {
		return physicalUriHandler.exists(physicalUri, options);
	}

	@Override
	public Map<String, ?> getAttributes(URI uri, Map<?, ?> options) {
		return physicalUriHandler.getAttributes(physicalUri, options);
	}

	@Override
	public void setAttributes(URI uri, Map<String, ?> attributes, Map<?, ?> options) throws IOException {
		physicalUriHandler.setAttributes(physicalUri, attributes, options);
	}

}
