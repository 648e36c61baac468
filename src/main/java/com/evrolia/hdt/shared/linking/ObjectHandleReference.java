package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;

import org.jspecify.nullness.Nullable;

abstract class ObjectHandleReference extends LinkingRegion {
    static ObjectHandleReference create(final String name, final int position, final ObjectHandle handle) {
        return new SimpleObjectHandleReference(name, position, handle);
    }

    abstract @Nullable String name();

    @Override
    abstract int position();

    @Override
    int length() {
        return 0;
    }

    @Override
    int kind() {
        return DECLARATION;
    }

    abstract ObjectHandle objectHandle();

    @Override
    public int compareTo(final LinkingRegion elem) {
        // Everything is compared relative to position.
        final int c = super.compareTo(elem);
        if (c != 0) {
            return c;
        }
        // If the positions and lengths are the same, use additional metadata to
        // distinguish.
        final ObjectHandleReference handle = (ObjectHandleReference) elem;
        // The most significant field is the object id of the handle.
        final int idCompare = Integer.compare(objectHandle().objectId(), handle.objectHandle().objectId());
        if (idCompare != 0) {
            return idCompare;
        }
        // Anonymous elements sort before named ones.
        final int anonComp = Boolean.compare(name() != null, handle.name() != null);
        if (anonComp != 0) {
            return anonComp;
        }
        return name() != null ? name().compareTo(handle.name()) : 0;
    }
}
