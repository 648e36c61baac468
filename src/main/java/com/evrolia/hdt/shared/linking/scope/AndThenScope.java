/*
 * Chains two scopes so that first shadows parent: a lookup returns the handles of first whenever
 * it has any, and otherwise those of parent.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * Looks a name up in a first scope and, when that one has no entry for it, in its parent scope.
 */
final class AndThenScope extends Scope {

	private final Scope first;
	private final Scope parent;

	AndThenScope(Scope first, Scope parent) {
		this.first = first;
		this.parent = parent;
	}

	@Override
	public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess sta) {
		ObjectHandles handles = first.getObjectHandles(name, sta);
		// Any non-null result from first ends the search, even when parent also holds the name.
		return handles != null ? handles : parent.getObjectHandles(name, sta);
	}

	@Override
	protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess sta) {
		// Lists the entries of first before those of parent, unfiltered, so shadowed handles of
		// parent still appear here.
		return getAllObjectHandles(first, name, sta).append(getAllObjectHandles(parent, name, sta));
	}

	@Override
	protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess sta) {
		// Drops the parent entries whose name first resolves, so a name held by both comes only
		// from first. This calls first.getObjectHandles once per parent entry.
		return getAllObjectHandles(first, sta)
				.append(getAllObjectHandles(parent, sta).filterKeys(name -> first.getObjectHandles(name, sta) == null));
	}

	@Override
	public String toString() {
		return first + " > " + parent;
	}
}
