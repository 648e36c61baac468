package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.BitSetIterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.eclipse.emf.ecore.EObject;

/**
 * Iterates the grammar elements of a {@link GrammarElementSet} in the order of their ids (bit 0 stands for null).
 */
final class GrammarElementIterator implements Iterator<EObject> {

	private final GrammarElementSet set;
	private final BitSetIterator bitIndexes;
	private int next;

	GrammarElementIterator(GrammarElementSet set, BitSetIterator bitIndexes) {
		this.set = set;
		this.bitIndexes = bitIndexes;
		this.next = bitIndexes.nextSetBit();
	}

	@Override
	public boolean hasNext() {
		return next != BitSetIterator.NO_MORE;
	}

	@Override
	public EObject next() {
		if (next == BitSetIterator.NO_MORE) {
			throw new NoSuchElementException();
		}
		int bitIndex = next;
		next = bitIndexes.nextSetBit();
		return bitIndex == 0 ? null : set.ids.grammarElement(bitIndex - 1);
	}
}
