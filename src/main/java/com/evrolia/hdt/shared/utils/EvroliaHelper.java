package com.evrolia.hdt.shared.utils;

/**
 * This is a <em>helper</em> class or interface. This is allowed to contain state, within
 * reason.
 */
public interface EvroliaHelper {
	// marker interface
}
