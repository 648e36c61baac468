/*
 * Wraps a transactional linking operation that waits on one object handle and runs it against a
 * resource linking context. unblockIfBlockedByItself finds an operation that would itself unblock
 * the handle it waits on, and marks every other handle it would unblock as unresolvable in the
 * symbol table builder.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.Unresolvable;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Objects;

class BlockedLinkingTask implements LinkingTask {
    private final ObjectHandle handle;
    private final ResourceLinkingBuilder2 linkingContext;
    private final TransactionalOperation operation;

    BlockedLinkingTask(ObjectHandle handle, ResourceLinkingBuilder2 linkingContext, TransactionalOperation operation) {
        this.handle = Objects.requireNonNull(handle);
        this.linkingContext = Objects.requireNonNull(linkingContext);
        this.operation = Objects.requireNonNull(operation);
    }

    ObjectHandle blockedBy() {
        return handle;
    }

    /**
     * Returns true only for an UnblockingOperation whose unblock set meets the blocking handle.
     * For example, if the task is blocked by h and the set is {h, a, b}, Unresolvable is put for a
     * and b, and h gets no entry here.
     */
    boolean unblockIfBlockedByItself(SymbolTableBuilder symbolTableBuilder) {
        if (operation instanceof UnblockingOperation) {
            ObjectHandles unblocked = ((UnblockingOperation) operation).handlesToUnblock();
            if (handle.intersects(unblocked)) {
                ObjectHandles toRemove = (ObjectHandles) unblocked.without(handle);
                toRemove.forEach(objectHandle -> {
                    symbolTableBuilder.put(objectHandle, Unresolvable.instance());
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean run() {
        // The result is whatever the operation's transactional run reports, unchanged.
        return operation.transactionalRun(linkingContext);
    }
}
