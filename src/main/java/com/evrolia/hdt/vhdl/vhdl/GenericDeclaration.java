package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A declaration in a generic clause.
 */
public interface GenericDeclaration extends EObject {
}
