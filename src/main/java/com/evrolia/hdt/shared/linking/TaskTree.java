/*
 * Task for one scope tree node. It first runs the node's own unblocking operation, whose
 * BlockedError stops the node before anything else runs. It then runs the node's operations and
 * its child trees together through CompositeTask, with the children appended after the operations
 * in tasks().
 */
package com.evrolia.hdt.shared.linking;

import java.util.List;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * One full {@link ScopeTreeNode}.
 */
final class TaskTree extends CompositeTask {
    private final @Nullable UnblockingOperation ownOperation;
    private final List<TaskTree> childTasks;
    
    TaskTree(@Nullable UnblockingOperation ownOperation, List<TransactionalOperation> subTasks, List<TaskTree> childTasks) {
        super(subTasks);
        this.ownOperation = ownOperation;
        this.childTasks = Objects.requireNonNull(childTasks);
    }

    @Override
    public void tryRunAndCommit(ResourceLinkingBuilder2 builder) throws BlockedError {
        if (ownOperation != null)
            ownOperation.tryRunAndCommit(builder);
        super.tryRunAndCommit(builder);
    }

    @Override
    StreamEx<TransactionalOperation> tasks() {
        return super.tasks().append(childTasks);
    }
}
