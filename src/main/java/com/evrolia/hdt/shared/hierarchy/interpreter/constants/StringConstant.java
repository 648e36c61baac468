package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import com.evrolia.hdt.vhdl.vhdl.StringLiteral;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StringConstant extends Constant {
	public abstract String value();

	/**
	 * @param value
	 *            Without leading and trailing '"' characters
	 * @return The string constant holding the value.
	 */
	public static StringConstant create(String value) {
		return new AutoValue_StringConstant(value);
	}

	/**
	 * @param stringLiteral
	 *            With leading and trailing '"' characters
	 * @return The {@link StringConstant} that corresponds to the value in the
	 *         supplied StringLiteral, or the unknown constant if the value is
	 *         not enclosed in '"' characters
	 */
	public static Constant of(StringLiteral stringLiteral) {
		final String rawValue = stringLiteral.getValue();
		if (!rawValue.startsWith("\"") || !rawValue.endsWith("\"")) {
			return UnknownConstant.inst();
		}

		String literalValue = rawValue.substring(1, rawValue.length() - 1);
		return create(literalValue);
	}

	public static StringConstant concat(StringConstant lhs, StringConstant rhs) {
		return create(lhs.value() + rhs.value());
	}

	@Override
	public String getValueString() {
		return "\"" + value() + "\"";
	}

}
