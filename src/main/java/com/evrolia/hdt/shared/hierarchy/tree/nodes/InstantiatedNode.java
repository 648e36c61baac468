/*
 * InstantiatedNode adds the statement that creates a node and the constants in force at that point
 * to the kind held by Node. The statement is held as a URI-only proxy, and resolveStatement asks a
 * HierarchyQueryContext to load it. Equality and hashing cover the kind, the statement URI and the
 * constants map.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.evrolia.hdt.shared.hierarchy.ConstantsMap;
import com.evrolia.hdt.shared.hierarchy.HierarchyQueryContext;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;

/**
 * Represents a statement that instantiates hierarchy lower down. Example: generate statement.
 */
public abstract class InstantiatedNode extends Node {

	/**
	 * Proxy to the instantiating statement.
	 */
	private final EObject statementProxy;

	/**
	 * Prevailing constants at point of instantiation.
	 */
	private final ConstantsMap constants;

	public InstantiatedNode(NodeKind kind, EObject statement, ConstantsMap constants) {
		super(kind);
		// Keeps only the statement's URI, not the loaded object; a null statement is allowed and
		// yields a null URI.
		this.statementProxy = proxify(statement);
		this.constants = constants;
	}

	public URI getStatementUri() {
		if (statementProxy == null) {
			return null;
		}
		// proxify always leaves a proxy here, so the proxy URI is the URI of the original
		// statement.
		return ((InternalEObject) statementProxy).eProxyURI();
	}

	public EObject resolveStatement(HierarchyQueryContext context) {
		return context.getObject(statementProxy, EObject.class);
	}

	@Override
	public int hashCode() {
		// The URI is hashed rather than the proxy, because separate proxies of the same statement
		// are different objects.
		return Objects.hash(super.hashCode(), getStatementUri(), constants);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		final InstantiatedNode other = (InstantiatedNode) obj;
		if (!Objects.equals(getStatementUri(), other.getStatementUri())) {
			return false;
		}
		if (!Objects.equals(constants, other.constants)) {
			return false;
		}
		return true;
	}

	public EObject getStatementProxy() {
		return statementProxy;
	}

	public ConstantsMap getConstants() {
		return constants;
	}

}
