package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ImmutableSortedSet;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;

/** A container for the results of linking all references in one resource. */
public interface ResourceLinkingResult {

    /** Total number of resolvable references in the resource. */
    int referenceCount();


    /** Determines the target of the reference with this zero-based index in the linked resource. */
    ObjectHandles referenceTarget(int referenceIndex);


    /** Determines the scope of the reference with this zero-based index in the linked resource. */
    Scope referenceScope(int referenceIndex);


    /**
     * All {@link LinkingIssue issues} that were produced while linking this resource.
     */
    ImmutableSortedSet<LinkingIssue> issues();

}
