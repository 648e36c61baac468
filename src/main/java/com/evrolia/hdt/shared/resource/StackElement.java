package com.evrolia.hdt.shared.resource;

import org.eclipse.xtext.nodemodel.impl.AbstractNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNode;
import org.eclipse.xtext.nodemodel.impl.RootNode;

/**
 * A composite node whose children {@link NodeModelReader} is reading: each step reads one child, until the end of
 * the children; then the lexical end of the node's semantic element is known.
 */
final class StackElement {

	private CompositeNode parentNode;

	/** The offset, hidden tokens included, where the node starts. */
	private int offset;

	/** The id of the node's semantic element, or -1 if the node has none. */
	private int nodeIndex;

	StackElement(CompositeNode parentNode, int offset, int nodeIndex) {
		init(parentNode, offset, nodeIndex);
	}

	void init(CompositeNode parentNode, int offset, int nodeIndex) {
		this.parentNode = parentNode;
		this.offset = offset;
		this.nodeIndex = nodeIndex;
	}

	void advance(NodeModelReader reader) {
		AbstractNode child = reader.readNode();
		if (child != null) {
			NodeAccess.addChild(parentNode, child);
			return;
		}
		reader.stackElements.elementsCount--;
		if (nodeIndex == -1) {
			return;
		}
		int i = nodeIndex << 1;
		if (offset == reader.offset) {
			// empty node: it starts and ends where it is, and waits no more for a leaf
			if (!reader.openParents.isEmpty() && reader.openParents.peek() == nodeIndex) {
				reader.openParents.pop();
			}
			reader.lexicalInfo[i] = offset;
			reader.lexicalInfo[i | 1] = offset;
		} else if (parentNode instanceof RootNode && reader.totalLength == 0) {
			// no leaf was seen: the root element ends at the last hidden offset
			reader.lexicalInfo[i | 1] = reader.offset;
		} else {
			reader.lexicalInfo[i | 1] = reader.totalLength;
		}
	}
}
