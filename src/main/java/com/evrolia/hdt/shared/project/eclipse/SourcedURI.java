/*
 * Pairs a real location with its project location, found by taking the path relative to the real
 * base and resolving it against the virtual base.
 */
package com.evrolia.hdt.shared.project.eclipse;

import org.eclipse.emf.common.util.URI;

public abstract class SourcedURI {
	public static SourcedURI create(URI realBase, URI virtualBase, URI realLocation) {
		URI location = realLocation.deresolve(realBase).resolve(virtualBase);
		return new SourcedURIImpl(realLocation, location);
	}

	public abstract URI locationInProject();

	public abstract URI realLocation();
}
