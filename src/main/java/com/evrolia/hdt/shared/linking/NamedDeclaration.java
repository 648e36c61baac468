/*
 * Records the handle of a named declaration together with the span it covers, from its position up
 * to an exclusive end, as an ObjectHandleReference. Instances compare by value.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;

import java.util.Objects;

/**
 * A named declaration that opens a namespace of the same name over its region.
 */
final class NamedDeclaration extends ObjectHandleReference {
    private final String name;
    private final int position;
    private final int endExclusive;
    private final ObjectHandle handle;

    NamedDeclaration(String name, int position, int endExclusive, ObjectHandle handle) {
        // A null name or handle fails here with a NullPointerException, so name() and
        // objectHandle() never return null.
        this.name = Objects.requireNonNull(name);
        this.position = position;
        this.endExclusive = endExclusive;
        this.handle = Objects.requireNonNull(handle);
    }

    @Override
    String name() {
        return name;
    }

    @Override
    int position() {
        return position;
    }

    @Override
    int length() {
        // The length is derived from the stored end: position 4 and end 12 give 8.
        return endExclusive - position;
    }

    @Override
    ObjectHandle objectHandle() {
        return handle;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NamedDeclaration))
            return false;
        NamedDeclaration that = (NamedDeclaration) other;
        return position == that.position && endExclusive == that.endExclusive && name.equals(that.name)
                && handle.equals(that.handle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, position, endExclusive, handle);
    }
}
