package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Basic class for array constants containing a set of values of the same type.
 */
public abstract class AggregateConstant extends Constant {

	private static final String[] separators;

	static {
		// decodes the stored texts, each segment prefixed by its length
		String packed = "";
		int packedLength = packed.length();
		String[] decoded = new String[2];
		int count = 0;
		int segmentLength = 4;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 51;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 94;
					break;
				}
				chars[index] ^= 109 ^ mask;
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
			} else {
				break;
			}
		}
		separators = decoded;
	}

	/**
	 * A mapping from constant choices to constant values.
	 * 
	 * @return The mapping from constant choices to constant values.
	 */
	public abstract Map<ChoiceConstant, Constant> aggregateItems();

	/**
	 * Return the default created aggregate constant given a map of choices to
	 * value.
	 * 
	 * @param map
	 *            The map to define the aggregate constant.
	 * @return The created aggregate constant.
	 */
	public static AggregateConstant create(Map<ChoiceConstant, Constant> map) {
		return new MapAggregateConstant(map);
	}

	@Override
	public String getValueString() {
		return //
		"" //
				+ aggregateItems().entrySet().stream()
						.map(entry -> //
		entry.getKey().getValueString() //
				+ separators[0] //
				+ //
				entry.getValue().getValueString()) //
						.collect(Collectors.joining(separators[1])) + "" //
		;
	}

}
