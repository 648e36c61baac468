/*
 * An immutable pair of a document URI and a zero-based region in that document, both required
 * non-null.
 */
package com.evrolia.hdt.shared.rename;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;

/**
 * The value class of {@link DocumentRegion}.
 */
final class DocumentRegionImpl extends DocumentRegion {

	private final URI documentUri;
	private final ZeroBasedTextRegionWithLineAndColumn region;

	DocumentRegionImpl(URI documentUri, ZeroBasedTextRegionWithLineAndColumn region) {
		this.documentUri = Objects.requireNonNull(documentUri);
		this.region = Objects.requireNonNull(region);
	}

	@Override
	public URI documentUri() {
		return documentUri;
	}

	@Override
	public ZeroBasedTextRegionWithLineAndColumn region() {
		return region;
	}

	@Override
	public boolean equals(Object other) {
		// Only another DocumentRegionImpl can be equal, compared by URI and region.
		return other instanceof DocumentRegionImpl && documentUri.equals(((DocumentRegionImpl) other).documentUri)
				&& region.equals(((DocumentRegionImpl) other).region);
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal regions hash alike.
		return 31 * documentUri.hashCode() + region.hashCode();
	}
}
