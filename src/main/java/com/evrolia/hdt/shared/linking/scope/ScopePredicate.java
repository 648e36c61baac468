package com.evrolia.hdt.shared.linking.scope;

import com.evrolia.hdt.shared.linking.LinkingBuilderAssertions;
import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;

import org.eclipse.emf.ecore.EClass;

@FunctionalInterface
public interface ScopePredicate {

	/**
	 * Checks if the handle/symbolic_name pair "fits", i.e. if it shall be
	 * included in the scope or not (if this method returns false).
	 *
	 * @return true if the entry is accepted
	 */
	boolean matches(String symbolic_name, ObjectHandle handle, SymbolTableAccess sta);

	default ScopePredicate and(ScopePredicate other) {
		assert !LinkingBuilderAssertions.capturesBuilder(this);
		assert !LinkingBuilderAssertions.capturesBuilder(other);
		return (symbolic_name, handle, sta) -> matches(symbolic_name, handle, sta)
		&& other.matches(symbolic_name, handle, sta);
	}

	/**
	 * @return a Predicate filtering out all ObjectHandles that are not
	 *         instances of the given type ({@code type}).
	 */
	static ScopePredicate typeFilter(EClass type) {
		return ((String symbolic_name, ObjectHandle handle, SymbolTableAccess sta) -> {

					return handle.isInstanceOf(type);
				});
	}

}
