package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.LinkingBuilderAssertions;
import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import org.jspecify.nullness.Nullable;

/**
 * Implementation of a map operation on the {@link ObjectHandles} returned by a
 * particular {@link Scope}.
 */
@FunctionalInterface
public interface ScopeMapper {

	/**
	 * @return a computed or filtered ObjectHandles based on this
	 *         symbolic_name/handles/sta.
	 *         null iff the ObjectHandles should be filtered out.
	 */
	@Nullable ObjectHandles map(String symbolic_name, ObjectHandles handles, SymbolTableAccess sta);

	/**
	 * Applies {@code this} mapper first, THEN {@code other} mapper over the
	 * results of this mapper, unless this mapper returned {@code null}.
	 */
	default ScopeMapper andThan(ScopeMapper other) {
		assert !LinkingBuilderAssertions.capturesBuilder(this);
		assert !LinkingBuilderAssertions.capturesBuilder(other);
		return (symbolic_name, handles, sta) -> {
			handles = this.map(symbolic_name, handles, sta);
			if (handles == null) {
				return null;
			} else {
				return other.map(symbolic_name, handles, sta);
			}
		};
	}

}
