package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A string literal.
 */
public interface StringLiteral extends EObject {

	/**
	 * @return the literal as written, with its quotes
	 */
	String getValue();
}
