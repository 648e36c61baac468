/*
 * Enumeration literal tied to the URI of its base type. create builds a SimpleEnumerationConstant,
 * and the value text is the literal itself.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import org.eclipse.emf.common.util.URI;

public abstract class EnumerationConstant extends Constant {
	abstract URI baseType();

	abstract String literal();

	public static EnumerationConstant create(URI baseTypeResource, String literal) {
		return new SimpleEnumerationConstant(baseTypeResource, literal);
	}

	@Override
	public String getValueString() {
		return literal();
	}

}
