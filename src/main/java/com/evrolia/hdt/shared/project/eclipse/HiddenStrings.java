package com.evrolia.hdt.shared.project.eclipse;

import java.util.function.Function;

/**
 * The string table that {@link EclipseProjectBuilder} and {@link EclipsePreferences} read their hidden string
 * constants from, through {@code $$(x -> x.stringAt(n))}. Like the encoded data of the other classes' string tables,
 * its data is empty in this copy: the table holds no strings, so every look-up fails.
 */
final class HiddenStrings {

	private static final HiddenStrings TABLE = new HiddenStrings();

	private final String[] strings = {};

	private HiddenStrings() {
	}

	String stringAt(int index) {
		return strings[index];
	}

	/**
	 * @return the string that the look-up takes from the table
	 */
	static String $$(Function<HiddenStrings, String> lookup) {
		return lookup.apply(TABLE);
	}
}
