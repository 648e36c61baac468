package com.evrolia.hdt.graphics.ggraph;

import org.eclipse.emf.ecore.EObject;

/**
 * A graph element that carries a {@link Link} to the model element it shows.
 */
public interface Linkable extends EObject {

	Link getLink();

	void setLink(Link value);
}
