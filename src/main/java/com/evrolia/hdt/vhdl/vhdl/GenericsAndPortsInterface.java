package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The generic and port clauses of an entity or a component.
 */
public interface GenericsAndPortsInterface extends EObject {

	EList<GenericDeclaration> getGenerics();

	EList<PortDeclaration> getPorts();
}
