package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * The instantiation of a component.
 */
public interface ComponentInstantiationStatement extends EObject {
}
