package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A range constraint, or a physical type with its primary unit.
 */
public interface RangeConstraintOrPhysicalTypeDeclaration extends EObject {
}
