/*
 * Physical value that pairs a RealConstant with a PhysicalUnit. create wraps a raw double through
 * RealConstant.create and passes both to SimplePhysicalConstant.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

public abstract class PhysicalConstant extends Constant {
	private static final String formatPattern;

	static {
		// decodes the stored text
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 55;
				break;
			case 2:
				mask = 96;
				break;
			case 3:
				mask = 97;
				break;
			case 4:
				mask = 126;
				break;
			case 5:
				mask = 3;
				break;
			default:
				mask = 82;
				break;
			}
			chars[index] ^= 79 ^ mask;
			index++;
		} while (index < chars.length);
		formatPattern = new String(chars).intern();
	}

	public abstract RealConstant getValue();

	public abstract PhysicalUnit getUnit();

	public static PhysicalConstant create(PhysicalUnit unit, double value) {
		return new SimplePhysicalConstant(unit, RealConstant.create(value));
	}

	@Override
	public String getValueString() {
		// Passes the number's value text first and the unit text second, so the pattern built at
		// class load receives them in that order.
		return String.format(formatPattern, getValue().getValueString(), getUnit().toString());
	}

}
