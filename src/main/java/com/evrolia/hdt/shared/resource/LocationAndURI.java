/*
 * Pairs a URI with a text region; create builds the region from a start offset and length, e.g.
 * start 10, length 4 covers offsets 10 to 13.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.util.ITextRegion;
import org.eclipse.xtext.util.TextRegion;

public abstract class LocationAndURI {

	public abstract URI uri();

	public abstract ITextRegion location();

	public static LocationAndURI create(URI uri, int start, int length) {
		return new LocationAndURIImpl(uri, new TextRegion(start, length));
	}

}
