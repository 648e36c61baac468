package com.evrolia.hdt.shared.editor.hover;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.resource.XtextResource;

final class HdlHoverContextImpl extends HdlHoverContext {

	private final XtextResource									resource;

	private final Integer										offset;

	private final Supplier<Optional<EObject>>		supplier;

	private static final String[]								strings;

	static
	{
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '\u0002';
		int position = -1;
		// each segment is preceded by its length
		while (true)
		{
			position++;
			decoded[count++] = decode(encoded.substring(position, position + segmentLength), 12);
			position += segmentLength;
			if (position >= length) break;
			segmentLength = encoded.charAt(position);
		}
		encoded = "";
		length = encoded.length();
		segmentLength = '\u001a';
		position = -1;
		while (true)
		{
			position++;
			decoded[count++] = decode(encoded.substring(position, position + segmentLength), 29);
			position += segmentLength;
			if (position >= length) break;
			segmentLength = encoded.charAt(position);
		}
		strings = decoded;
	}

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
					mask = 116;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 56;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	HdlHoverContextImpl(XtextResource resource, Integer offset, Supplier<Optional<EObject>> supplier)
	{
		this.resource = Objects.requireNonNull(resource, strings[5]);
		this.offset = Objects.requireNonNull(offset, strings[6]);
		this.supplier = Objects.requireNonNull(supplier, strings[1]);
	}

	@Override
	public XtextResource resource()
	{
		return resource;
	}

	@Override
	public Integer hoverOffset()
	{
		return offset;
	}

	@Override
	public Supplier<Optional<EObject>> eObjectSupplier()
	{
		return supplier;
	}

	@Override
	public int hashCode()
	{
		int[] flags = HdlHoverContext.getFlags();
		int PRIME = 31;
		int result = 1;
		result = PRIME * result + resource.hashCode();
		result = PRIME * result + offset.hashCode();
		result = PRIME * result + supplier.hashCode();
		if (flags == null)
		{
			ObjectHandles.setTag("");
		}
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj instanceof HdlHoverContext)
		{
			HdlHoverContext other = (HdlHoverContext) obj;
			return resource.equals(other.resource()) && offset.equals(other.hoverOffset()) && supplier.equals(other.eObjectSupplier());
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		HdlHoverContext.getFlags();
		String result = strings[3] + resource + strings[0] + strings[2] + offset + strings[4] + strings[7] + supplier + "";
		if (ObjectHandles.getTag() != null)
		{
			HdlHoverContext.setFlags(new int[1]);
		}
		return result;
	}

}
