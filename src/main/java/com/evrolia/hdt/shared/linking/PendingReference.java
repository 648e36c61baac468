package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.epl.Asserts;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;

import org.eclipse.emf.common.util.URI;

/**
 * Holds the resource, index, scope and target of a single reference.
 */
class PendingReference {
    final URI                  resourceUri;
    final int                  index;
    final Scope                scope;
    final ObjectHandles        target;
    final Throwable            trace;

    PendingReference(URI resourceUri, int index, Scope scope, ObjectHandles target) {
        this.resourceUri = resourceUri;
        this.index = index;
        this.scope = scope;
        this.target = target;
        if (LinkingTransaction.debugMode && Asserts.enabled()) {
            // records where the reference was created, reported when it is added twice
            this.trace = new Throwable();
        } else {
            this.trace = null;
        }
    }
    
}
