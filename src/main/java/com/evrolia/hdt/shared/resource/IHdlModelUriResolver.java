package com.evrolia.hdt.shared.resource;

import com.google.inject.ImplementedBy;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

@ImplementedBy(DefaultHdlModelUriResolver.class)
public interface IHdlModelUriResolver {

    /**
     * Resolves a model element to its corresponding URI.
     *
     * @param elementToResolve
     *            <code>EObject</code> to be resolved
     * @return the <code>URI</code> of the element
     */
    URI resolveModelUri(EObject elementToResolve);

}
