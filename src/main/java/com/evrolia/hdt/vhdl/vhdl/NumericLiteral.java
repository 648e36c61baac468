package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A numeric literal.
 */
public interface NumericLiteral extends EObject {

	/**
	 * @return the literal as written
	 */
	String getValue();
}
