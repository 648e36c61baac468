package com.evrolia.hdt.graphics.ggraph;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * The name of a graph element and the URIs of the model element behind it.
 */
public interface Link extends EObject {

	String getName();

	void setName(String value);

	URI getScopingUri();

	void setScopingUri(URI value);

	void setNavigationUri(URI value);
}
