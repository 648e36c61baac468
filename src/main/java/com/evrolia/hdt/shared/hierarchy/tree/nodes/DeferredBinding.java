/*
 * Exposes a single shared node of kind DEFERED through INSTANCE.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

public class DeferredBinding extends Node {

	private DeferredBinding() {
		super(NodeKind.DEFERED);
	}

	public static final Node INSTANCE = new DeferredBinding();

}
