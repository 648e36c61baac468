package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * The direct instantiation of an entity.
 */
public interface EntityInstantiationStatement extends EObject {
}
