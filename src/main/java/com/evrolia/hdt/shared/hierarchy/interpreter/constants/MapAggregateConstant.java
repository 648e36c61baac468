/*
 * Aggregate constant backed by a map from choices to values supplied by the caller. The map is
 * kept by reference, so later changes the caller makes to it show in aggregateItems, hashCode and
 * equals. The texts filled at class load give the message for a null map and the prefix for
 * toString.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import java.util.Map;
import java.util.Objects;

final class MapAggregateConstant extends AggregateConstant {
	private final Map<ChoiceConstant, Constant> items;
	private static final String[] texts;

	static {
		// decodes the stored texts, each segment prefixed by its length
		String packed = "";
		int packedLength = packed.length();
		String[] decoded = new String[2];
		int count = 0;
		int segmentLength = 29;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 105;
					break;
				}
				chars[index] ^= 47 ^ mask;
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
			} else {
				break;
			}
		}
		texts = decoded;
	}

	MapAggregateConstant(Map<ChoiceConstant, Constant> map) {
		// A null map fails here with a NullPointerException that carries texts[0].
		items = Objects.requireNonNull(map, texts[0]);
	}

	@Override
	public Map<ChoiceConstant, Constant> aggregateItems() {
		return items;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends only on the map, so an empty map gives 31*1+0 = 31.
		result = prime * result + items.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// Accepts any AggregateConstant and compares maps through aggregateItems, so two different
		// implementations that hold equal maps are equal.
		if (obj instanceof AggregateConstant) {
			AggregateConstant that = (AggregateConstant) obj;
			return this.items.equals(that.aggregateItems());
		}
		return false;
	}

	@Override
	public String toString() {
		return texts[1] + items + "";
	}

}
