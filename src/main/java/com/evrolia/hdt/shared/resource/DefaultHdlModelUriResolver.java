/*
 * Resolves a model element to its plain EMF URI, with no further mapping.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DefaultHdlModelUriResolver implements IHdlModelUriResolver {
	@Override
	public URI resolveModelUri(EObject element) {
		return EcoreUtil.getURI(element);
	}
}
