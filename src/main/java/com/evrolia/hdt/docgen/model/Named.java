package com.evrolia.hdt.docgen.model;

import org.eclipse.emf.ecore.EObject;

/**
 * An element of the documentation model that has a name.
 */
public interface Named extends EObject {

	void setName(String name);
}
