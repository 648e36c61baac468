/*
 * Finds Xtext services for either a model object or a resource URI by passing each, with the
 * requested service type, to Services.load; the provider keeps no state of its own.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.utils.Services;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.resource.IGlobalServiceProvider;

public class HdlGlobalServiceProvider implements IGlobalServiceProvider {

	@Override
	public <T> T findService(EObject object, Class<T> serviceType) {
		return Services.load(object, serviceType);
	}

	@Override
	public <T> T findService(URI uri, Class<T> serviceType) {
		return Services.load(uri, serviceType);
	}

}
