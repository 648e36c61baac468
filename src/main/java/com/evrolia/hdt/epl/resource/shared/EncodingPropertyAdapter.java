package com.evrolia.hdt.epl.resource.shared;

import java.nio.charset.Charset;

import org.eclipse.emf.common.util.URI;

/**
 * Gives the encoding of the files that a resource set holds.
 */
public interface EncodingPropertyAdapter {

	/**
	 * @return the encoding of the file, or null if this adapter does not know it
	 */
	Charset getEncoding(URI uri);
}
