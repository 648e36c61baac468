package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.evrolia.hdt.shared.hierarchy.ConstantsMap;

import org.eclipse.emf.ecore.EObject;

/**
 * An instantiated node that instantiates no hierarchy lower down.
 */
public class Leaf extends InstantiatedNode {

	public Leaf(NodeKind kind, EObject statement, ConstantsMap constants) {
		super(kind, statement, constants);
	}

	/**
	 * A leaf for a statement whose instantiated unit or elaboration is not known.
	 */
	public static Leaf unresolved(EObject statement, ConstantsMap constants) {
		return new Leaf(NodeKind.UNRESOLVED, statement, constants);
	}
}
