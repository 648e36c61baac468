package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import java.util.Objects;

/**
 * This is an implementation of {@link StringConstant}.
 */
final class Contribution extends StringConstant {

	private final String value;

	/**
	 * @param value
	 *            Without leading and trailing '"' characters
	 */
	Contribution(String value) {
		this.value = value;
	}

	@Override
	public String value() {
		return value;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof StringConstant) {
			return Objects.equals(this.value, ((StringConstant) o).value());
		}
		return false;
	}
}
