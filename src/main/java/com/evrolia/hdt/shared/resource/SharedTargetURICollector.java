/*
 * Reference-finding collector base that additionally requires subclasses to list the URIs of
 * objects matching a given source element.
 */
package com.evrolia.hdt.shared.resource;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.findReferences.TargetURICollector;

public abstract class SharedTargetURICollector extends TargetURICollector {
	public abstract List<URI> findMatchingObjects(EObject source);
}
