/*
 * Walks the hidden regions of a HiddenRegionIterable in order, from its start up to its end
 * region, using Guava's AbstractIterator protocol. When the iterable asks for comments, each step
 * is passed through findCommentRegion before it becomes the next candidate. A single field holds
 * the next region to return and is set to null once the end is reached.
 */
package com.evrolia.hdt.shared.formatting2;

import com.google.common.collect.AbstractIterator;

import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;

/**
 * Iterates over the {@link org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion
 * IHiddenRegions} of a {@link HiddenRegionIterable}, from its start up to its end region.
 */
class HiddenRegionIterator extends AbstractIterator<IHiddenRegion> {
	private IHiddenRegion current;
	final HiddenRegionIterable iterable;

	HiddenRegionIterator
		(HiddenRegionIterable iterable) 
	{
		this.iterable = iterable;
		// The start region also goes through findCommentRegion, so the first region returned
		// already follows the comment rule.
		this.current = iterable.withComments
				? HiddenRegionIterable.findCommentRegion(iterable.start)
				: iterable.start;
	}

	@Override
	public IHiddenRegion computeNext() {
		final boolean replace = TextReplacementSortedCollection.isActive();
		// Stops on a missing next region, or on one whose offset lies beyond the end region's
		// offset.
		if (current == null || current.getOffset() > iterable.end.getOffset()) {
			return endOfData();
		}
		final IHiddenRegion s = current;
		// At the end region, current is cleared so the next call finishes. The end region itself
		// is returned only while TextReplacementSortedCollection.isActive() is true.
		if (s == iterable.end) {
			current = null;
			return replace ? s : endOfData();
		}

		this.current = iterable.withComments
				? HiddenRegionIterable.findCommentRegion(current.getNextHiddenRegion())
				: current.getNextHiddenRegion();
		return s;
	}
}
