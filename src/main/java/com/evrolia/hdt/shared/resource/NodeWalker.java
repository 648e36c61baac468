package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.IntStack;

import org.eclipse.xtext.nodemodel.impl.RootNode;

class NodeWalker {
	private final ObjectFragmentIndex idCache;

	private final int[] lexicalInfo;

	int currentOffset;

	int currentOffsetInclHidden;

	IntStack pending;

	/**
	 * @param idCache ObjectFragmentIndex used to translate EObject to HDT semantic object IDs.
	 * @param lexicalInfo lexical information kept in this object.
	 */
	NodeWalker(final ObjectFragmentIndex idCache, final int[] lexicalInfo) {
		this.idCache = idCache;
		this.lexicalInfo = lexicalInfo;

		this.currentOffset = 0;
		this.currentOffsetInclHidden = 0;
		this.pending = new IntStack();
	}

	void walk(final RootNode node) {
		final int id = idCache.id(node.basicGetSemanticElement());
		pending.push(id);
		lexicalInfo[id << 1] = currentOffsetInclHidden;
		lexicalInfo[id << 1 | 1] = currentOffsetInclHidden;

		WalkCursor cursor = new WalkCursor(this, null, node, this.currentOffsetInclHidden, id, lexicalInfo, idCache);

		while ((cursor = cursor.next()) != null) {
			// keep going, all work is done by next()
		}
		// when no leaf was seen, the root element ends at the last hidden offset
		if (id != -1) {
			if (this.currentOffset == 0) {
				lexicalInfo[id << 1 | 1] = currentOffsetInclHidden;
			}
		}
	}

}
