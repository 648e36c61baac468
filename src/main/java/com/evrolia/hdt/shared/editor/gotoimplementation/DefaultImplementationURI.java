/*
 * Pairs an EMF URI with an OpenImplementationType in a value object that implements
 * ImplementationURI. The constructor rejects null for either part, and hashCode, equals and
 * toString are built from those two fields alone. A static initializer fills a shared string table
 * once, when the class loads. The constructor uses entries of that table as null-check messages,
 * and toString joins other entries around the URI and the type.
 */
package com.evrolia.hdt.shared.editor.gotoimplementation;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;

final class DefaultImplementationURI extends ImplementationURI {

	/**
	 * Never null after construction; it takes part in both equality and the hash.
	 */
	private final URI							uri;

	private final OpenImplementationType	type;

	/**
	 * Filled once by the static block, in the order its segments are read. Entries 2 and 3 serve
	 * as null-check messages, and entries 0, 1 and 4 as toString separators.
	 */
	private static final String[]			strings;

	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '\n';
		int position = -1;
		// each segment is preceded by its length
		while (true)
		{
			position++;
			decoded[count++] = decode(encoded.substring(position, position + segmentLength), 110);
			position += segmentLength;
			if (position >= length) break;
			segmentLength = encoded.charAt(position);
		}
		encoded = "";
		length = encoded.length();
		segmentLength = '\u0016';
		position = -1;
		while (true)
		{
			position++;
			decoded[count++] = decode(encoded.substring(position, position + segmentLength), 42);
			position += segmentLength;
			if (position >= length) break;
			segmentLength = encoded.charAt(position);
		}
		strings = decoded;
	}

	/**
	 * The mask repeats every seven characters, so index 7 reuses the mask of index 0. Because xor
	 * is its own inverse, applying the same key and masks twice restores the input. The result is
	 * interned, so equal decoded strings share one instance.
	 */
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
					mask = 100;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 18;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	DefaultImplementationURI(URI uri, OpenImplementationType type)
	{
		this.uri = Objects.requireNonNull(uri, strings[2]);
		this.type = Objects.requireNonNull(type, strings[3]);
	}

	@Override
	public URI getURI()
	{
		return uri;
	}

	@Override
	public OpenImplementationType getType()
	{
		return type;
	}

	/**
	 * Uses the 31-based combination: with a URI hash u and a type hash t the result is
	 * 31*(31+u)+t, so both fields affect the hash, which matches what equals compares.
	 */
	@Override
	public int hashCode()
	{
		int PRIME = 31;
		int result = 1;
		result = PRIME * result + uri.hashCode();
		result = PRIME * result + type.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		// Accepts any ImplementationURI, not only this class, and compares through getURI and
		// getType. Another subclass with the same URI and type therefore compares equal here.
		if (obj instanceof ImplementationURI)
		{
			ImplementationURI other = (ImplementationURI) obj;
			return uri.equals(other.getURI()) && type.equals(other.getType());
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		return strings[4] + uri + strings[1] + strings[0] + type + "";
	}
}
