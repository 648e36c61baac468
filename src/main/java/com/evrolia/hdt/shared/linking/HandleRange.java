/*
 * Pairs the handles declared under one name with the span from the declaration's offset up to an
 * exclusive end, as a region of kind DECLARATION. DeclarationCollector builds these and keeps them
 * sorted by position, joining the handles of ranges that share a position.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Objects;

/**
 * Handles declared under one name, and the region in which that declaration is visible: from the declaration to the
 * end of the enclosing namespace.
 */
final class HandleRange extends LinkingRegion {
    private final ObjectHandles handles;
    private final int position;
    private final int endExclusive;

    static HandleRange create(ObjectHandles handles, int position, int endExclusive) {
        // Null handles fail here with a NullPointerException, so handles() never returns null.
        return new HandleRange(Objects.requireNonNull(handles), position, endExclusive);
    }

    private HandleRange(ObjectHandles handles, int position, int endExclusive) {
        this.handles = handles;
        this.position = position;
        this.endExclusive = endExclusive;
    }

    ObjectHandles handles() {
        return handles;
    }

    @Override
    int position() {
        return position;
    }

    @Override
    int length() {
        // The length is derived from the stored end: position 10 and end 25 give 15.
        return endExclusive - position;
    }

    @Override
    int kind() {
        return DECLARATION;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof HandleRange))
            return false;
        HandleRange that = (HandleRange) other;
        // Two ranges are equal only when handles, position and end all match, and hashCode uses
        // the same three values.
        return position == that.position && endExclusive == that.endExclusive && handles.equals(that.handles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(handles, position, endExclusive);
    }
}
