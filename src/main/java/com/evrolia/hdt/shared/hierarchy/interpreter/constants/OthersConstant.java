/*
 * Singleton choice constant OTHERS, whose value text is built once at class load; getValueString
 * returns that same text every time.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

public class OthersConstant extends ChoiceConstant {
	public static final OthersConstant OTHERS;
	private static final String valueText;

	static {
		// decodes the stored text
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 95;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 55;
				break;
			case 3:
				mask = 72;
				break;
			case 4:
				mask = 73;
				break;
			case 5:
				mask = 97;
				break;
			default:
				mask = 58;
				break;
			}
			chars[index] ^= 39 ^ mask;
			index++;
		} while (index < chars.length);
		valueText = new String(chars).intern();
		OTHERS = new OthersConstant();
	}

	/**
	 * Private, so OTHERS stays the only instance; equals is not overridden, so comparisons are by
	 * identity.
	 */
	private OthersConstant() {
	}

	@Override
	public String getValueString() {
		return valueText;
	}

}
