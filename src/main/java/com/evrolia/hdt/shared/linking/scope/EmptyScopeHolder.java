package com.evrolia.hdt.shared.linking.scope;

import com.google.common.collect.ImmutableMap;

/**
 * Holds the single empty scope, so that emptiness can be checked
 * using the "==" operator.
 */
final class EmptyScopeHolder {

	private EmptyScopeHolder() {
	}

	static final Scope EMPTY = new MapScope(ImmutableMap.of(), null);

}
