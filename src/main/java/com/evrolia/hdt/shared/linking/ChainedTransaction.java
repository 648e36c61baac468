/*
 * Runs two transactional operations in order. The first goes through tryRunAndCommit, so a
 * BlockedError from it stops the chain before the second starts; the second then goes through
 * transactionalRun.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.base.Preconditions;

/**
 * Two tasks sequencing smaller transactions.
 */
final class ChainedTransaction implements TransactionalOperation {
    private final TransactionalOperation first, second;
    
    ChainedTransaction(TransactionalOperation first, TransactionalOperation second) {
        // Because first is never itself a chain, andThen can only nest on the second side, so a
        // chain always grows to the right.
        Preconditions.checkArgument( !(first instanceof ChainedTransaction) );
        this.first = first;
        this.second = second;
    }

    @Override
    public void tryRunAndCommit(ResourceLinkingBuilder2 context) throws BlockedError {
        first.tryRunAndCommit(context);
        second.transactionalRun(context);
    }

    @Override
    public TransactionalOperation andThen(TransactionalOperation other) {
        return new ChainedTransaction(first, second.andThen(other));
    }
}
