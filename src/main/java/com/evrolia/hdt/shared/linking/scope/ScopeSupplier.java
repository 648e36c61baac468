package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.LinkingBuilderAssertions;
import com.evrolia.hdt.shared.linking.ScopeAccess;

public interface ScopeSupplier {

	Scope compute(ScopeAccess access);

	/**
	 * @return a supplier whose compute() returns the union of the scopes of
	 *         this supplier and the other one.
	 */
	default ScopeSupplier union(ScopeSupplier other) {
		assert !LinkingBuilderAssertions.capturesBuilder(this);
		assert !LinkingBuilderAssertions.capturesBuilder(other);
		return (access) -> {

			return ScopeSupplier.this.compute(access).union(other.compute(access));
		};
	}

}
