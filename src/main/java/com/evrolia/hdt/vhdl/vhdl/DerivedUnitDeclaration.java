package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A secondary unit of a physical type.
 */
public interface DerivedUnitDeclaration extends EObject {
}
