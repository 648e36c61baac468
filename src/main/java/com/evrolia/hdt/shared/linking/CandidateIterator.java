/*
 * Lazily walks the candidate ranges after a starting index. It asks the resolver about each range
 * in turn and yields only results whose handles are non-null.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.AbstractIterator;

class CandidateIterator extends AbstractIterator<OffsetHandles> {
    int index;
    final CandidateResolver resolver;
    private final HandleRange[] candidates;

    CandidateIterator(CandidateResolver resolver, int start, HandleRange[] candidates) {
        this.resolver = resolver;
        this.candidates = candidates;
        // The range at start itself is never visited; iteration begins with the next one.
        this.index = start + 1;
    }
    
    @Override
    protected OffsetHandles computeNext() {
        while (index < candidates.length) {
            var range = candidates[index++];
            var retry = resolver.subsequentCandidate(range);
            // A range that resolves to null handles is skipped rather than ending the iteration.
            if (retry.handles != null)
                return retry;
        }
        return endOfData();
        
    }
}
