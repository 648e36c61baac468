package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.common.util.EList;

/**
 * The declaration of generic constants.
 */
public interface GenericConstantDeclaration extends GenericDeclaration {

	EList<GenericConstantName> getNames();
}
