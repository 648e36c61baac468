/*
 * One VHDL port declaration, which can name several ports at once.
 */
package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The declaration of ports.
 */
public interface PortDeclaration extends EObject {

	EList<PortName> getNames();
}
