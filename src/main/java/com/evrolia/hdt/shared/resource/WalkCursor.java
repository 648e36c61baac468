package com.evrolia.hdt.shared.resource;

import org.eclipse.xtext.nodemodel.impl.AbstractNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSemanticElement;
import org.eclipse.xtext.nodemodel.impl.HiddenLeafNode;
import org.eclipse.xtext.nodemodel.impl.LeafNode;

final class WalkCursor {
	final NodeWalker walker;

	final WalkCursor parent;

	final CompositeNode node;
	AbstractNode child;
	AbstractNode firstChild;

	/**
	 * HDT semantic ID of this cursor if this is a {@linkplain CompositeNodeWithSemanticElement}, otherwise -1
	 */
	final int semanticId;

	/**
	 * The offset including hidden tokens of the walker at the time the cursor is created.
	 */
	final int offset;

	private final int[] lexicalInfo;

	private final ObjectFragmentIndex idCache;

	/**
	 * Create a new cursor. This will walk over the node model and update the lexicalInfo at the same time it
	 * encounters elements.
	 *
	 * @param walker
	 *            the top-level walker object, independent of the position of the cursor in the node model
	 * @param parent
	 *            null, if {@link CompositeNode node} is the root node
	 * @param contextNode
	 *            the current node this cursor is walking
	 * @param parentOffset
	 *            absolute total offset including any hidden nodes at the time the cursor is created
	 * @param semanticId
	 *            the id of {@linkplain CompositeNodeWithSemanticElement#basicGetSemanticElement() the contextNode's
	 *            semantic element} or -1 if the contextNode has no semantic element
	 * @param lexicalInfo
	 *            the lexical info array, indexed by HDT semantic object ID
	 * @param idCache
	 *            the cache to map objects to object ids
	 */
	WalkCursor(NodeWalker walker, WalkCursor parent, CompositeNode contextNode, int parentOffset, int semanticId, int[] lexicalInfo, ObjectFragmentIndex idCache) {
		this.walker = walker;
		this.lexicalInfo = lexicalInfo;
		this.idCache = idCache;
		this.parent = parent;
		this.node = contextNode;
		this.offset = parentOffset;
		this.semanticId = semanticId;
	}

	/**
	 * Make the next step in this cursor (= either find the offsetInclHidden of a leaf or define the start offset of a
	 * semantic element and put it on the stack). This method will trigger the handling of the parent when this cursor
	 * is 'done'.
	 * 
	 * @return this, the parent cursor (this cursor is 'done') or the cursor for a new child (of node)
	 */
	@SuppressWarnings("restriction")
	WalkCursor next() {
		if (child != null) {
			child = NodeAccess.getNext(child);
			if (child == firstChild) {
				// we have visited all children: we are done
				return parent();
			}
		} else {
			firstChild = NodeAccess.getFirstChild(node);
			if (firstChild != null) {
				this.child = firstChild;
			} else {
				// there are no (more) children: we are done
				return parent();
			}
		}

		switch (NodeAccess.getNodeType(child)) {
			case 1 : // fall-through
			case 8 : {
				final LeafNode child = (LeafNode) this.child;
				final int totalEndOffset = child.getTotalEndOffset();
				// we encountered a leaf
				if (!walker.pending.isEmpty()) {
					// we had pending semantic elements: their first token starts at this leaf
					final int leafStartOffset = child.getTotalOffset();
					for (int i = 0; i < walker.pending.elementsCount; ++i) {
						final int pendingSemanticId = walker.pending.buffer[i];
						lexicalInfo[pendingSemanticId << 1] = leafStartOffset;
					}
					walker.pending.elementsCount = 0;
				}
				walker.currentOffsetInclHidden = totalEndOffset;
				walker.currentOffset = totalEndOffset;

				return this;

			}
			case 6 : // fall-through
			case 7 : {
				final HiddenLeafNode child = (HiddenLeafNode) this.child;
				walker.currentOffsetInclHidden = child.getTotalEndOffset();
				return this;
			}
			case 2 : // fall-through
			case 4 : {
				final CompositeNodeWithSemanticElement child = (CompositeNodeWithSemanticElement) this.child;
				final int id = idCache.id(child.basicGetSemanticElement());
				walker.pending.push(id);
				/*
				 * the last offset including hidden tokens
				 */
				lexicalInfo[id << 1] = walker.currentOffsetInclHidden; // start
				lexicalInfo[id << 1 | 1] = walker.currentOffsetInclHidden; // end

				// and walk the composite node
				return new WalkCursor(walker, this, child, walker.currentOffsetInclHidden, id, lexicalInfo, idCache);
			}
			case 0 : // fall-through
			case 3 : {
				final CompositeNode child = (CompositeNode) this.child;
				// walk the composite node
				return new WalkCursor(walker, this, child, walker.currentOffsetInclHidden, -1, lexicalInfo, idCache);
			}
			default : {
				break;
			}
		}
		throw new IllegalStateException();
	}

	/**
	 * Note: this does <em>not</em> update walker.currentOffset...
	 * 
	 * @return the parent of this cursor with its offset updated
	 */
	WalkCursor parent() {
		if (semanticId != -1) {
			final int id = semanticId;
			int i = id << 1;
			final int nodeOffset = offset;
			if (nodeOffset == walker.currentOffsetInclHidden) {
				// empty node (total end offset = total start offset)
				// make the pending element go away
				walker.pending.pop();

				lexicalInfo[i] = nodeOffset;
				lexicalInfo[i | 1] = nodeOffset;
			} else {
				// pending node: take the end offset from the previous iteration
				lexicalInfo[i | 1] = walker.currentOffset;
			}
		}
		return this.parent;
	}
}
