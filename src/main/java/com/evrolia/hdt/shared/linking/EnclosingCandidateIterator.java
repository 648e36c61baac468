/*
 * Walks an array of handle ranges backwards from a start index, returning an OffsetHandles for
 * each range that encloses a fixed position and skipping the ones that do not.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.AbstractIterator;

class EnclosingCandidateIterator extends AbstractIterator<OffsetHandles> {
    int index;

    final CandidateResolver resolver;

    private final HandleRange[] candidates;
    private final int position;


    EnclosingCandidateIterator(CandidateResolver resolver, int index, HandleRange[] candidates, int position) {
        this.resolver = resolver;
        this.candidates = candidates;
        this.position = position;
        this.index = index;
    }


    @Override
    protected OffsetHandles computeNext() {
        HandleRange range = null;
        for (;;) {
            if (index < 0 || index >= candidates.length) {
                return this.endOfData();
            }

            // The post-decrement moves the cursor before the enclosure test, so a skipped range is
            // never revisited; starting from index 2, ranges 2, 1 and 0 are tried in turn.
            range = candidates[index--];
            if (range.encloses(position))
                break;
        }
        return new OffsetHandles(range.handles(), range.position());
    }

}
