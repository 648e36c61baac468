package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * An element of a dotted identifier path.
 */
public interface IdentifierPathElement extends EObject {
}
