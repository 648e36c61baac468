package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;

/**
 * This is an implementation of {@link PhysicalUnit}.
 */
final class SimplePhysicalUnit extends PhysicalUnit {

	private final URI declarationUri;
	private final String text;

	/**
	 * @param declarationUri
	 *            The URI of the unit's declaration, or null.
	 * @param text
	 *            The unit as written.
	 */
	SimplePhysicalUnit(URI declarationUri, String text) {
		this.declarationUri = declarationUri;
		this.text = text;
	}

	@Override
	public URI baseTypeDeclaration() {
		return declarationUri;
	}

	@Override
	public String text() {
		return text;
	}

	@Override
	public int hashCode() {
		return Objects.hash(declarationUri, text);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof PhysicalUnit) {
			PhysicalUnit that = (PhysicalUnit) o;
			return Objects.equals(this.declarationUri, that.baseTypeDeclaration()) && Objects.equals(this.text, that.text());
		}
		return false;
	}
}
