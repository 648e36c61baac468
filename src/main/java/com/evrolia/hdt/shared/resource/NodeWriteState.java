package com.evrolia.hdt.shared.resource;

import java.io.IOException;

import org.eclipse.xtext.nodemodel.impl.AbstractNode;

/**
 * The children of a composite node that {@link NodeModelWriter} is writing: each step writes one child, from the
 * first one along the ring of siblings, and then the end of the children.
 */
final class NodeWriteState {

	private AbstractNode first;

	private AbstractNode next;

	NodeWriteState(AbstractNode firstChild) {
		init(firstChild);
	}

	void init(AbstractNode firstChild) {
		this.first = firstChild;
		this.next = firstChild;
	}

	void advance(NodeModelWriter writer) throws IOException {
		AbstractNode current = next;
		if (current == null) {
			writer.writeCompressedInt(-1);
			writer.stackElements.elementsCount--;
			return;
		}
		next = NodeAccess.getNext(current);
		if (next == first) {
			next = null;
		}
		writer.writeNode(current);
	}
}
