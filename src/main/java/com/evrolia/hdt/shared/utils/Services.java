/*
 * Finds Xtext language services for a resource description, object description, resource, EObject,
 * URI or Language. Most overloads reduce their argument to a URI and end in load(URI, Class),
 * which looks up the provider in the global registry. An XtextResource instead asks its own
 * provider. Along that chain, a null input gives null rather than an exception, unless the service
 * type is null. CachingServiceLoader keeps results per file extension, so repeated lookups skip
 * the registry.
 */
package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.shared.resource.Language;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResource;

/**
 * A convenience class for loading language services in various contexts.
 *
 * @see IResourceServiceProvider#get(Class)
 */
public final class Services implements EvroliaUtils {

	private Services() {
	}

	public static <T> T load(IResourceDescription resourceDescription, Class<T> serviceType) {
		URI uri = null;
		if (resourceDescription != null) {
			uri = resourceDescription.getURI();
		}
		return load(uri, serviceType);
	}

	public static <T> T load(IEObjectDescription objectDescription, Class<T> serviceType) {
		URI uri = null;
		if (objectDescription != null) {
			uri = objectDescription.getEObjectURI();
		}
		return load(uri, serviceType);
	}

	public static <T> T load(Resource resource, Class<T> serviceType) {
		// An XtextResource already carries its provider, so the registry is bypassed, even if the
		// resource has no URI.
		if (resource instanceof XtextResource) {
			XtextResource xtextResource = (XtextResource) resource;
			return xtextResource.getResourceServiceProvider().get(serviceType);
		}
		URI uri = null;
		if (resource != null) {
			uri = resource.getURI();
		}
		return load(uri, serviceType);
	}

	public static <T> T load(EObject eObject, Class<T> serviceType) {
		Resource resource = null;
		if (eObject != null) {
			resource = eObject.eResource();
		}
		return load(resource, serviceType);
	}

	public static IResourceServiceProvider getServiceProvider(URI uri) {
		IResourceServiceProvider.Registry registry = IResourceServiceProvider.Registry.INSTANCE;
		// For a URI such as "a.txt?mydsl" where "mydsl" is a registered extension, the query is
		// appended as a file extension. The provider for "mydsl" is then chosen over the one for
		// ".txt".
		if (uri.query() != null && registry.getExtensionToFactoryMap().containsKey(uri.query())) {
			return registry.getResourceServiceProvider(uri.appendFileExtension(uri.query()));
		}
		return registry.getResourceServiceProvider(uri);
	}

	public static <T> T load(URI uri, Class<T> serviceType) {
		// A null service type fails here even when the URI is null.
		Objects.requireNonNull(serviceType);
		if (uri == null) {
			return null;
		}
		final IResourceServiceProvider serviceProvider = getServiceProvider(uri);
		if (serviceProvider != null) {
			return serviceProvider.get(serviceType);
		}
		return null;
	}
	
	/**
	 * Get the language service, or null when no language is given.
	 */
	public static <T> T load(Language language, Class<T> serviceType) {
		// The Language supplies the service directly, with no URI or registry lookup.
		Objects.requireNonNull(serviceType);
		if (language == null) {
			return null;
		}
		return language.getService(serviceType);
	}

	/**
	 * Get a caching service loader, where services are cached per file
	 * extension, so all URIs with the same file extension get the same
	 * service instances.
	 */
	public static CachingServiceLoader newCachingLoader() {
		// Each call returns a new loader with an empty cache.
		return new CachingServiceLoader();
	}

	public static class CachingServiceLoader {
		private final Map<String, Map<Class<?>, Object>> cache = new HashMap<>();

		private CachingServiceLoader() {
		}

		public <T> T get(URI uri, Class<T> serviceType) {
			// A file extension and service type pair hits the registry once: a.mydsl and b.mydsl
			// asking for the same type share one instance. A null result is not stored by
			// computeIfAbsent, so it is looked up again on the next call.
			Object t = cache.computeIfAbsent(uri.fileExtension(), unused -> new HashMap<>())
					.computeIfAbsent(serviceType, unused -> load(uri, serviceType));
			// isInstance is false for null, so a missing service returns null.
			if (serviceType.isInstance(t)) {
				return serviceType.cast(t);
			}

			return null;
		}
	}
}
