package com.evrolia.hdt.epl.resource.cache;

import java.io.IOException;

import org.eclipse.xtext.resource.XtextResource;

/**
 * Loads a resource from the binary data of the resource cache.
 */
public interface ISerializationService {

	/**
	 * Fills the resource from the cached model data and, where given, the cached parse data of its source text.
	 */
	XtextResource loadResource(XtextResource resource, byte[] data, byte[] compressedParseData, String sourceText)
			throws IOException;
}
