/*
 * Turns a ScopePredicate into a ScopeMapper that keeps only the accepted handles for each name.
 * When none remain it returns null, so the name drops out of the mapped scope.
 */
package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.LinkingBuilderAssertions;
import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import org.jspecify.nullness.Nullable;

/**
 * A filtering "mapper" that keeps only the handles accepted by a
 * {@link ScopePredicate}.
 */
final class PredicateMapper implements ScopeMapper {

	private final ScopePredicate predicate;

	PredicateMapper(ScopePredicate predicate) {
		assert !LinkingBuilderAssertions.capturesBuilder(predicate);
		this.predicate = predicate;
	}

	@Override
	public @Nullable ObjectHandles map(String symbolic_name, ObjectHandles handles, SymbolTableAccess sta) {
		// Empty input is returned as is rather than as null. A single handle is tested directly
		// and kept or dropped whole, without building a filtered copy.
		if (handles.isEmpty()) {
			{
				return handles;
			}

		} else if (handles.isSingleValue()) {
			{
				if (predicate.matches(symbolic_name, handles.singleOrThrow(), sta)) {
					return handles;
				} else {
					return null;
				}

			}

		} else {
			{
				handles = handles.filter(handle -> predicate.matches(symbolic_name, handle, sta));
				if (handles.isEmpty()) {
					return null;
				} else {
					return handles;
				}

			}

		}

	}

	@Override
	public ScopeMapper andThan(ScopeMapper other) {
		if (other instanceof PredicateMapper) {
			{
				// Two predicate mappers merge into one whose predicate checks both, stopping at
				// the first rejection.
				return new PredicateMapper(predicate.and(((PredicateMapper) other).predicate));
			}

		} else {
			return ScopeMapper.super.andThan(other);
		}

	}

}
