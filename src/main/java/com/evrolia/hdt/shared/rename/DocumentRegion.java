/*
 * Pairs a document URI with a rename region; create strips the URI fragment so that all regions in
 * one file share one URI.
 */
package com.evrolia.hdt.shared.rename;

import org.eclipse.emf.common.util.URI;

abstract class DocumentRegion {

	public static DocumentRegion create(URI uri, ZeroBasedTextRegionWithLineAndColumn region) {
		return new DocumentRegionImpl(uri.trimFragment(), region);
	}

	public abstract URI documentUri();
	public abstract ZeroBasedTextRegionWithLineAndColumn region();

}
