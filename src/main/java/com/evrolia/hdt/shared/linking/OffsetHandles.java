/*
 * Pairs handles with the offset where they were found, and the or methods keep whichever candidate
 * has the higher offset. NONE, with null handles and offset -1, is the empty starting value; null
 * handles are accepted only with that offset. annotatedHandles tags the handles with their offset.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

class OffsetHandles {
    final ObjectHandles handles;
    final int offset;
    private static final String[] labels = { "", "" };
    static final OffsetHandles NONE = new OffsetHandles(null, -1);
    OffsetHandles(ObjectHandles handles, int offset) {
        if (handles==null) {
            Preconditions.checkArgument(offset==-1);
        }
        this.handles = handles;
        this.offset = offset;
    }
    OffsetHandles or(HandleRange range) {
        // Example: offset 3 and range position 5 give the range's handles at 5; at equal positions
        // this is kept.
        return range!=null && offset < range.position() ? new OffsetHandles(range.handles(), range.position()) : this;
    }
    OffsetHandles or(OffsetHandles other) {
        return offset >= other.offset && handles != null ? this : other;
    }
    int offset() {
        return offset;
    }
    ObjectHandles annotatedHandles() {
        return OffsetAnnotation.install(handles, offset);
    }
    @Override
    public String toString() {
        if (this == NONE) {
            return labels[1];
        }
        return new StringBuilder().append(offset).append(labels[0]).append(handles).toString();
    }
}
