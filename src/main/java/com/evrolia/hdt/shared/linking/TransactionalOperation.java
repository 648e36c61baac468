package com.evrolia.hdt.shared.linking;

interface TransactionalOperation {
    /**
     * @param dependedOn The builder that is rolled back when the operation is blocked
     * @return Whether the operation succeeded
     */
    default boolean transactionalRun(ResourceLinkingBuilder2 dependedOn) {
        try {
            tryRunAndCommit(dependedOn);
            return true;
        } catch (BlockedError blocked) {
            dependedOn.rollBack(blocked.blockedBy(), this);
            return false;
        }
    }

    /**
     * @param dependedOn The builder that is rolled back when the operation is blocked
     * @throws BlockedError indicating that the operation is blocked
     */
    void tryRunAndCommit(ResourceLinkingBuilder2 dependedOn) throws BlockedError;

    default TransactionalOperation andThen(TransactionalOperation next) {
        return new ChainedTransaction(this, next);
    }
}
