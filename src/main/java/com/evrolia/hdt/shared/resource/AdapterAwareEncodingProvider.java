package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.epl.resource.shared.EncodingPropertyAdapter;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.utils.EvroliaUtils;

import java.nio.charset.Charset;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Looks up the encoding of a URI through the {@link EncodingPropertyAdapter}s
 * of a resource set.
 */
public final class AdapterAwareEncodingProvider implements EvroliaUtils {

	private AdapterAwareEncodingProvider() {
		// Static only
	}

	/**
	 * @param uri
	 *            any URI
	 * @return the name of the encoding from the first
	 *         {@link EncodingPropertyAdapter} that provides one. null if none
	 *         present
	 */
	@SuppressWarnings("null")
	public static String getEncoding(ResourceSet resourceSet, URI uri) {
		Charset encodingCharset = AbstractAdapter.findFirst(resourceSet, EncodingPropertyAdapter.class,
				encodingAdapter -> encodingAdapter.getEncoding(uri));
		if (encodingCharset != null) {
			return encodingCharset.name();
		} else {
			return null;
		}
	}

}
