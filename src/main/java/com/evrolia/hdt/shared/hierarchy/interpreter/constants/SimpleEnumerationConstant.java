package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;

/**
 * This is an implementation of {@link EnumerationConstant}.
 */
final class SimpleEnumerationConstant extends EnumerationConstant {

	private final URI baseType;
	private final String literal;

	/**
	 * @param baseType
	 *            The URI of the enumeration type declaration.
	 * @param literal
	 *            The enumeration literal.
	 */
	SimpleEnumerationConstant(URI baseType, String literal) {
		this.baseType = baseType;
		this.literal = literal;
	}

	@Override
	URI baseType() {
		return baseType;
	}

	@Override
	String literal() {
		return literal;
	}

	@Override
	public int hashCode() {
		return Objects.hash(baseType, literal);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof EnumerationConstant) {
			EnumerationConstant that = (EnumerationConstant) o;
			return Objects.equals(this.baseType, that.baseType()) && Objects.equals(this.literal, that.literal());
		}
		return false;
	}
}
