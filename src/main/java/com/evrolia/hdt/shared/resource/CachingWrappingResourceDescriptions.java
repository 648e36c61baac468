/*
 * Builds a snapshot map from each source description's URI to a CachingResourceDescription
 * wrapping it, then answers every index query from that map. Lookups by URI go straight to the
 * map. The exported-object queries lazily concatenate the results of each wrapped description, so
 * every iteration asks all of them again. The set of descriptions is fixed at construction, and
 * later changes to the source index are not seen.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.FluentIterable;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;

/**
 * A simple class to wrap given ResourceDescriptions into CachingResourceDescription.
 */
public class CachingWrappingResourceDescriptions implements IResourceDescriptions {

	/**
	 * Keyed by each description's own URI; built once in the constructor and only read afterwards.
	 */
	private Map<URI, IResourceDescription> resourceDescriptions;

	public CachingWrappingResourceDescriptions(IResourceDescriptions resourceDescriptions) {
		// Collectors.toMap throws IllegalStateException if two source descriptions share a URI,
		// and it promises no iteration order, so later results need not follow the source order.
		this.resourceDescriptions = StreamSupport
			.stream(resourceDescriptions.getAllResourceDescriptions().spliterator(), false)
			.map(CachingResourceDescription::new)
			.collect(Collectors.toMap(IResourceDescription::getURI, r -> r));
	}

	@Override
	public Iterable<IResourceDescription> getAllResourceDescriptions() {
		return resourceDescriptions.values();
	}

	@Override
	public IResourceDescription getResourceDescription(URI uri) {
		return resourceDescriptions.get(uri);
	}

	@Override
	public boolean isEmpty() {
		// True when no wrapped description is non-empty, which also covers an empty map.
		return !resourceDescriptions.values().stream().anyMatch(rd -> !rd.isEmpty());
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjects() {
		// Lazy view: nothing is queried until the result is iterated, and each iteration queries
		// every description again.
		return FluentIterable.concat(FluentIterable.from(resourceDescriptions.values())
		                                           .transform(IResourceDescription::getExportedObjects));
	}

	@SuppressWarnings("deprecation")
	@Override
	public Iterable<IEObjectDescription> getExportedObjects(EClass type, QualifiedName name, boolean ignoreCase) {
		return FluentIterable.concat(FluentIterable.from(resourceDescriptions.values())
		                                           .transform(rd -> rd.getExportedObjects(type, name, ignoreCase)));
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjectsByType(EClass type) {
		return FluentIterable.concat(FluentIterable.from(resourceDescriptions.values())
		                                           .transform(rd -> rd.getExportedObjectsByType(type)));
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjectsByObject(EObject object) {
		return FluentIterable.concat(FluentIterable.from(resourceDescriptions.values())
		                                           .transform(rd -> rd.getExportedObjectsByObject(object)));
	}

}
