/*
 * Supplies iterators over leaf nodes that start at one given node and walk forward or backward;
 * each iterator() call builds a fresh LeafNodeIterator, so separate iterations never share
 * position.
 */
package com.evrolia.hdt.shared.utils;

import org.eclipse.xtext.nodemodel.BidiIterable;
import org.eclipse.xtext.nodemodel.BidiIterator;
import org.eclipse.xtext.nodemodel.ILeafNode;

/**
 * Bidirectional ILeafNode iterable starting at a given node.
 * see also: {@link LeafNodeIterator}
 * 
 */
class LeafNodeIterable implements BidiIterable<ILeafNode> {

	private ILeafNode startNode;

	private boolean forward;

	LeafNodeIterable(ILeafNode startNode, boolean forward) {
		this.forward = forward;
		this.startNode = startNode;
	}

	@Override
	public BidiIterator<ILeafNode> iterator() {
		return new LeafNodeIterator(startNode, forward);
	}

	@Override
	public BidiIterable<ILeafNode> reverse() {
		// Keeps the same start node and only flips the direction.
		return new LeafNodeIterable(startNode, !forward);
	}

}
