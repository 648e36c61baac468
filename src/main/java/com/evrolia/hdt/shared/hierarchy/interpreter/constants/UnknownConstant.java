/*
 * Single unknown choice constant whose text is built once at class load. evaluateEquals returns it
 * when either side is unknown, and StringConstant.of returns it for unquoted literals.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

public class UnknownConstant extends ChoiceConstant {
	private static final UnknownConstant INSTANCE;

	private static final String text;

	static {
		// decodes the stored text
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 123;
				break;
			case 1:
				mask = 111;
				break;
			case 2:
				mask = 116;
				break;
			case 3:
				mask = 35;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 14;
				break;
			}
			chars[index] ^= 120 ^ mask;
			index++;
		} while (index < chars.length);
		text = new String(chars).intern();
		INSTANCE = new UnknownConstant();
	}

	public static UnknownConstant inst() {
		return INSTANCE;
	}

	private UnknownConstant() {
	}

	@Override
	public String getValueString() {
		return text;
	}

	@Override
	public boolean equals(Object obj) {
		// True only for INSTANCE, the single object the private constructor allows.
		return obj == INSTANCE;
	}

	@Override
	public int hashCode() {
		// A fixed hash agrees with equals because every equal object is INSTANCE.
		return 1337;
	}

}
