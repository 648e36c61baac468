/*
 * Thrown to abandon a computation that cannot go on, carrying the ObjectHandle it waits on. The
 * stack trace is filled in only when Asserts.enabled() is true, so throwing it costs less
 * otherwise.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.epl.Asserts;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;

/**
 * Signals that a computation has been blocked.
 */
@SuppressWarnings("serial")
final class BlockedError extends Error {
    private final transient ObjectHandle blocker;

    static BlockedError on(ObjectHandle blocker) {
        return new BlockedError(blocker);
    }
    
    private BlockedError(ObjectHandle blocker) {
        super("", /* cause= */ null, /* enableSuppression= */ true, /* writableStackTrace= */
                Asserts.enabled());
        this.blocker = blocker;
    }
    
    ObjectHandle blockedBy() {
        return blocker;
    }
}
