/*
 * Rollback list whose add always throws AssertionError, so elements are only read.
 */
package com.evrolia.hdt.shared.linking;

class ReadOnlyRollbackList<E> extends RollbackList<E> {
    @Override
    void add(E element) {
        throw new AssertionError(unsupportedMessage);
    }

    private static final String unsupportedMessage = "";
}
