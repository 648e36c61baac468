/*
 * Lets callers ask for a resource's encoding directly; the default just delegates to the
 * resource's URI.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.parser.IEncodingProvider;

public interface IEncodingProviderExtension extends IEncodingProvider {

	default String getEncoding(Resource resource) {
		return getEncoding(resource.getURI());
	}
}
