package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;

public interface LexicalDeclarationsBuilder {

    /** Add a name that is in scope from {@code startIndex} on, and whose declaration corresponds to {@code handle}. */
    void addDeclaration( int startIndex, String name, ObjectHandle handle, boolean implicit );

}
