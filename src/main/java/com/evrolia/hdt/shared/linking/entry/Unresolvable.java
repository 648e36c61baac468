package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;

/**
 * Entry for a failed symbol lookup, whose scope always yields the unresolvable handle.
 */
public final class Unresolvable extends SymbolTableEntry {
	private static final Unresolvable INSTANCE = new Unresolvable();

	public static Unresolvable instance() {
		return INSTANCE;
	}

	@Override
	protected void doToString(StringHelper builder) {
	}

	private Unresolvable() {
	}

	@Override
	public Scope internalScope() {
		return Scope.always(ObjectHandles.unresolvable());
	}
}
