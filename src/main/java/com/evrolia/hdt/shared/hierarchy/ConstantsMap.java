/*
 * Holds an immutable mapping from EMF URIs to Constant values, kept in insertion order and
 * compared by content. Instances are made only through the nested Builder, or by overwriteWith,
 * which layers one map over another. NONE is the shared empty instance.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.Constant;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;

public final class ConstantsMap {

	/**
	 * Any other map built with no entries equals this one, because equals compares the map
	 * contents.
	 */
	public static final ConstantsMap NONE = new ConstantsMap(ImmutableMap.of());
	private final ImmutableMap<URI, Constant> constants;

	private ConstantsMap(ImmutableMap<URI, Constant> constants) {
		this.constants = constants;
	}

	/**
	 * Returns null when the key is absent, as ImmutableMap.get does.
	 */
	public Constant getValue(URI key) {
		return constants.get(key);
	}

	public ImmutableSet<Map.Entry<URI, Constant>> getEntries() {
		return constants.entrySet();
	}

	/**
	 * Entries from other replace equal keys but keep this map's key order. For example, {a=1, b=2}
	 * overwritten with {b=3, c=4} gives {a=1, b=3, c=4} in the order a, b, c.
	 */
	public ConstantsMap overwriteWith(ConstantsMap other) {
		Map<URI, Constant> newMap = new LinkedHashMap<>();
		newMap.putAll(constants);
		newMap.putAll(other.constants);
		// newMap already holds unique keys, so the builder's duplicate-key rejection cannot
		// trigger here.
		return builder().putAll(newMap).build();
	}

	@Override
	public String toString() {
		// Renders each entry as "(key", separator, "value)", comma-joined in insertion order
		// inside square brackets.
		return getEntries().stream().map(p -> "(" + p.getKey() + separator + p.getValue() + ")")
				.collect(Collectors.joining(",", "[", "]"));
	}

	/**
	 * Resolved once at class initialisation and used only by toString.
	 */
	private static final String separator = decode("");

	// Decodes an XOR-encoded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 84;
				break;
			case 4:
				key = 94;
				break;
			case 5:
				key = 45;
				break;
			default:
				key = 2;
				break;
			}
			// Each character is XORed with (94 ^ key), where the key repeats every seven
			// positions. Applying the same step twice restores the input.
			chars[i] = (char) (chars[i] ^ (94 ^ key));
		}
		return new String(chars).intern();
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Adding the same key twice makes build throw, because Guava's ImmutableMap.Builder rejects
	 * duplicate keys. Use overwriteWith when values must be replaced.
	 */
	public static class Builder {
		private final ImmutableMap.Builder<URI, Constant> mapBuilder = new ImmutableMap.Builder<>();

		private Builder() {
		}

		public Builder put(URI key, Constant value) {
			mapBuilder.put(key, value);
			return this;
		}

		public Builder putAll(Map<URI, Constant> map) {
			mapBuilder.putAll(map);
			return this;
		}

		public Builder putAll(ConstantsMap map) {
			mapBuilder.putAll(map.constants);
			return this;
		}

		public ConstantsMap build() {
			return new ConstantsMap(mapBuilder.build());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		ConstantsMap other = (ConstantsMap) obj;
		if (this.constants == null) {
			if (other.constants != null)
				return false;
		} else if (!this.constants.equals(other.constants))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is derived only from the entries, which keeps it consistent with equals.
		result = prime * result + ((this.constants == null) ? 0 : this.constants.hashCode());
		return result;
	}
}
