/*
 * Creates a NamingConventionSupport.TransitionPattern from the naming pattern key whenever a Guava
 * loading cache asks for a missing entry.
 */
package com.evrolia.hdt.shared.validation;

import com.google.common.cache.CacheLoader;

class TransitionPatternLoader extends CacheLoader<String, NamingConventionSupport.TransitionPattern> {

	@Override
	public NamingConventionSupport.TransitionPattern load(String namingPattern) throws Exception {
		return new NamingConventionSupport.TransitionPattern(namingPattern);
	}

}
