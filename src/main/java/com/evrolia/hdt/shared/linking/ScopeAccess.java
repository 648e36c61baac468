package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.scope.Scope;

/**
 * Creates scopes that reflect lexical ordering.
 */
public interface ScopeAccess extends SymbolTableAccess {

	int NONE = 0;
	int WITHOUT_CONTRIBUTORS = 1;
	int FALLBACK_TO_SUBSEQUENT_DECL = 2;

	int PREFER_NAMESPACES_OVER_LEXICAL_ORDER = 4;



	/** Creates a scope based on the lexical position */
	default Scope at(int offset) {
		return at(offset, NONE);
	}


	/**
	 * Creates a scope based on the lexical position with options.
	 */
	Scope at(int offset, int options);


}
