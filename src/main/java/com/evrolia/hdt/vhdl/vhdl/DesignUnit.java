package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A design unit with its context clause.
 */
public interface DesignUnit extends EObject {
}
