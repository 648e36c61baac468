package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public interface HdlResourceProperties<T extends HdlVersion> {

    /**
     * @return true if the resource should be validated
     */
    boolean shouldValidate(Resource resource, URI uri);

    /**
     * @return the language version of the resource
     */
    T getVersion(Resource resource, URI uri);

    /**
     * @return the language version as seen from the given element, in the
     *         {@link Resource} the element belongs to.
     */
    default T getVersion(EObject element) {
        return this.getVersion(element.eResource());
    }

    /**
     * @return the language version as seen from the given resource
     */
    default T getVersion(Resource resource) {
        URI uri = null;
        if (resource != null) {
            uri = resource.getURI();
        }
        return this.getVersion(resource, uri);
    }

    default boolean shouldValidate(Resource resource) {
        URI uri = null;
        if (resource != null) {
            uri = resource.getURI();
        }
        return shouldValidate(resource, uri);
    }

}
