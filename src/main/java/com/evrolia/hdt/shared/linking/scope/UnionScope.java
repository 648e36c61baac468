/*
 * Merges several scopes with equal weight: a lookup gathers the handles of every scope for the
 * name. The list is copied when the scope is built, so later changes to the caller's list don't
 * reach it.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.List;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * The union of several scopes: a name maps to the handles that any of them holds for it.
 */
final class UnionScope extends Scope {

	private final ImmutableList<Scope> scopes;

	UnionScope(List<? extends Scope> scopes) {
		this.scopes = ImmutableList.copyOf(scopes);
	}

	@Override
	public @Nullable ObjectHandles getObjectHandles(String name, SymbolTableAccess sta) {
		// The lazy union ignores the scopes that answer null and creates a builder only when a
		// second scope answers. A single answer is returned as it is.
		SingleOrMultiValueBuilder.Lazy<ObjectHandles> result = SingleOrMultiValueBuilder.newLazyUnionBuilder();
		for (Scope scope : scopes)
			result.add(scope.getObjectHandles(name, sta));
		// When no scope holds the name, the result is null, as with a single scope.
		return result.toValue().orElse(null);
	}

	@Override
	protected StreamEx<ObjectHandles> doGetAllObjectHandles(String name, SymbolTableAccess sta) {
		// Concatenates the streams of the scopes in list order without merging them, so the same
		// name can appear once per scope.
		return StreamEx.of(scopes).flatMap(scope -> getAllObjectHandles(scope, name, sta));
	}

	@Override
	protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess sta) {
		// The entries are likewise concatenated, so duplicate keys can occur.
		return EntryStream.of(StreamEx.of(scopes).flatMap(scope -> getAllObjectHandles(scope, sta)));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + scopes;
	}
}
