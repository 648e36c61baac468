/*
 * Node is the base of the hierarchy tree and holds only a NodeKind, which drives equality, hashing
 * and the toString label. Subclasses call proxify to store model references as URI-only proxies,
 * and checkIsProxy to require one.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.google.common.base.Preconditions;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Base class of the nodes in a hierarchy tree.
 */
public class Node {

	private final NodeKind kind;

	/**
	 * Returns null for null and returns an existing proxy unchanged. Otherwise it creates an empty
	 * instance of the same EClass whose proxy URI is the object's URI, so the node holds no
	 * reference to the original object.
	 */
	protected static <T extends EObject> T proxify(T object) {
		if (object == null) {
			return null;
		}
		if (object.eIsProxy()) {
			// Already a proxy
			return object;
		}
		@SuppressWarnings("unchecked")
		T proxy = (T) EcoreUtil.create(object.eClass());
		((InternalEObject) proxy).eSetProxyURI(EcoreUtil.getURI(object));
		return proxy;
	}

	protected static void checkIsProxy(EObject proxy) {
		// Throws IllegalArgumentException for a non-proxy and fails on null when eIsProxy is
		// called.
		Preconditions.checkArgument(proxy.eIsProxy());
	}

	@Override
	public String toString() {
		return kind.getLabel();
	}

	public Node(NodeKind kind) {
		this.kind = kind;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison means nodes of different subclasses are never equal, even when
		// their kinds match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Node other = (Node) obj;
		if (kind == null) {
			if (other.kind != null) {
				return false;
			}
		} else if (!kind.equals(other.kind)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((kind == null) ? 0 : kind.hashCode());
		return result;
	}

	public NodeKind getKind() {
		return kind;
	}

}
