package com.evrolia.hdt.shared.suppress;

/**
 * What an entry of suppressed warnings suppresses, with the comment the user put with it.
 */
public abstract class SuppressData {

	private static String[] strings;

	/** Name of the option / issue to suppress. */
	public abstract String whatToSuppress();

	/** The comment the user put with this entry. */
	public abstract String comment();

	public static void setStrings(String[] strings) {
		SuppressData.strings = strings;
	}
}
