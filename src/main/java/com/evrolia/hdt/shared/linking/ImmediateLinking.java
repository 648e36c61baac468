/*
 * Runs each non-blocking operation at once instead of queuing it, and passes a
 * ReadOnlyRollbackList for operations; any attempt to roll back fails with an AssertionError.
 */
package com.evrolia.hdt.shared.linking;

import java.util.Map;

import org.eclipse.emf.common.util.URI;

class ImmediateLinking extends LinkingTransaction {
    private static final String unsupportedMessage = "".intern();

    ImmediateLinking(Map<URI, ResourceLinkingBuilder> builders) {
        super(builders, new ReadOnlyRollbackList<>());
    }

    @Override
    void nonBlockingOperation(TransactionalOperation operation, ResourceLinkingBuilder2 dependedOn) {
        operation.transactionalRun(dependedOn);
    }

    @Override
    void rollBack(BlockedLinkingTask blocked) {
        throw new AssertionError(unsupportedMessage);
    }
}
