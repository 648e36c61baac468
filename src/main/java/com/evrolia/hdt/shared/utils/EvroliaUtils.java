package com.evrolia.hdt.shared.utils;

/**
 * This is a <em>utility</em> class or interface. To be such, it must:
 * <ul>
 * <li>be non-instantiatable, i.e. it should have a private constructor,</li>
 * <li>be stateless, i.e. it should not have any mutable state (never store
 * data in a static final field, unless the field itself is a thread-safe
 * immutable object).</li>
 * </ul>
 */
public interface EvroliaUtils {
	// marker interface
}
