package com.evrolia.hdt.epl;

/**
 * Access to the state of Java assertions.
 */
public final class Asserts {

	private Asserts() {
	}

	/**
	 * @return whether assertions are enabled for this class
	 */
	@SuppressWarnings("all")
	public static boolean enabled() {
		boolean enabled = false;
		assert enabled = true;
		return enabled;
	}
}
