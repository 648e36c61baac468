package com.evrolia.hdt.epl.resource;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Reads the resources that a resource refers to, without resolving its references.
 */
public final class OutgoingReferencesAccess {

	private OutgoingReferencesAccess() {
	}

	/**
	 * Hands the URI of each other resource that a cross-reference of the resource points at to the consumer (a URI
	 * may come more than once).
	 */
	public static void collectReferencedResources(Resource resource, Consumer<URI> consumer) {
		URI self = resource.getURI();
		for (Iterator<EObject> it = resource.getAllContents(); it.hasNext();) {
			EObject object = it.next();
			for (EReference reference : object.eClass().getEAllReferences()) {
				if (reference.isContainment() || reference.isContainer() || reference.isDerived()
						|| !object.eIsSet(reference)) {
					continue;
				}
				Object value = object.eGet(reference, false);
				if (reference.isMany()) {
					for (Object target : (List<?>) value) {
						accept(self, (EObject) target, consumer);
					}
				} else {
					accept(self, (EObject) value, consumer);
				}
			}
		}
	}

	private static void accept(URI self, EObject target, Consumer<URI> consumer) {
		if (target == null) {
			return;
		}
		URI uri;
		if (target.eIsProxy()) {
			uri = ((InternalEObject) target).eProxyURI().trimFragment();
		} else {
			Resource targetResource = target.eResource();
			uri = targetResource == null ? null : targetResource.getURI();
		}
		if (uri != null && !uri.equals(self)) {
			consumer.accept(uri);
		}
	}
}
