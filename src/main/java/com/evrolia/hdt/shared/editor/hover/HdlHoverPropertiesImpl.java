/*
 * Stores the tab width passed to HdlHoverProperties.create, and bases equality, the hash and the
 * text form on that width alone. A prefix string is decoded once, when the class loads, with the
 * same seven-mask scheme as the other classes here. toString places that prefix before the width.
 */
package com.evrolia.hdt.shared.editor.hover;

final class HdlHoverPropertiesImpl extends HdlHoverProperties {

	private final int											width;

	private static final String								labelPrefix	= decode("", 16);

	private static String decode(String encoded, int key)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		// every character is xor-ed with the key and a rotating mask
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	HdlHoverPropertiesImpl(int width)
	{
		this.width = width;
	}

	@Override
	public int tabWidth()
	{
		return width;
	}

	@Override
	public int hashCode()
	{
		int PRIME = 31;
		int result = 1;
		// With a width of 4 the hash is 31*1+4 = 35, so any two instances with the same width hash
		// alike.
		result = PRIME * result + Integer.hashCode(width);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		// Compares against any HdlHoverProperties through tabWidth, so instances of different
		// implementations with the same width are equal.
		if (obj instanceof HdlHoverProperties)
		{
			HdlHoverProperties other = (HdlHoverProperties) obj;
			return width == other.tabWidth();
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		return labelPrefix + width + "";
	}

}
