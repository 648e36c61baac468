/*
 * Base for operations that run a nullable list of child operations. tryRunAndCommit runs every
 * child through transactionalRun on a parallel stream and discards the combined flag. Subclasses
 * add further children by overriding tasks().
 */
package com.evrolia.hdt.shared.linking;

import java.util.List;

import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

abstract class CompositeTask implements TransactionalOperation {
    private final @Nullable List<? extends TransactionalOperation> children;

    CompositeTask(@Nullable List<? extends TransactionalOperation> children) {
        this.children = children;
    }

    @Override
    public void tryRunAndCommit(ResourceLinkingBuilder2 builder) throws BlockedError {
        runAny(builder);
    }
    
    StreamEx<TransactionalOperation> tasks() {
        return children == null ? StreamEx.empty() : StreamEx.of(children);
    }

    private boolean runAny(ResourceLinkingBuilder2 builder) {
        // transactionalRun is evaluated before the ||, so every child runs even after another
        // returned true. The result is true when any child returned true.
        return tasks().parallel().reduce(Boolean.FALSE, //
                (status, task) -> task.transactionalRun(builder) || status, //
                Boolean::logicalOr);
    }
}
