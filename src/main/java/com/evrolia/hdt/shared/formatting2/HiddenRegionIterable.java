package com.evrolia.hdt.shared.formatting2;

import com.google.common.collect.AbstractIterator;

import org.eclipse.xtext.formatting2.regionaccess.IHiddenRegion;

/**
 * Iterable over hidden regions, starting at a given hidden region.
 */
public class HiddenRegionIterable implements Iterable<IHiddenRegion>{

    final IHiddenRegion start;

    final IHiddenRegion end;

	final boolean withComments;

    public HiddenRegionIterable(final IHiddenRegion start, final IHiddenRegion end, final boolean withComments) {
        this.start = start;
        this.end = end;
        this.withComments = withComments;
    }

    static IHiddenRegion findCommentRegion(IHiddenRegion region) {
        // the flag decides whether the given region is checked before moving on
        boolean check = TextReplacementSortedCollection.isActive();
        do {
            if (check && (region == null || region.containsComment())) {
                return region;
            }
            region = region.getNextHiddenRegion();
            check = true;

        } while(true) ;
    }

    @Override
    public AbstractIterator<IHiddenRegion> iterator() {
        return new HiddenRegionIterator(this) ;
    }


}
