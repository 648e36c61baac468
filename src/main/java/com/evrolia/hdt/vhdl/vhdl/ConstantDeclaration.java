package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A constant declaration.
 */
public interface ConstantDeclaration extends EObject {

	/**
	 * @return the value expression of the constant
	 */
	EObject getVal();
}
