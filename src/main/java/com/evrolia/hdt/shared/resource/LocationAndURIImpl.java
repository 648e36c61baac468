/*
 * An immutable pair of a resource URI and a text region within it, both required non-null at
 * construction.
 */
package com.evrolia.hdt.shared.resource;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.util.ITextRegion;

final class LocationAndURIImpl extends LocationAndURI {

	private final URI uri;
	private final ITextRegion location;

	LocationAndURIImpl(URI uri, ITextRegion location) {
		this.uri = Objects.requireNonNull(uri);
		this.location = Objects.requireNonNull(location);
	}

	@Override
	public URI uri() {
		return uri;
	}

	@Override
	public ITextRegion location() {
		return location;
	}
}
