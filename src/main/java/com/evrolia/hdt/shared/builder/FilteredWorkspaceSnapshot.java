/*
 * Wraps a WorkspaceSnapshot so that the changes it reports are narrowed to the URIs a predicate
 * accepts. changesSince unwraps the earlier snapshot and asks the delegate for the raw diff. It
 * keeps changed URIs that pass the filter and moves the rest into the deleted set.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.reconciler.workspace.Changes;
import com.evrolia.hdt.reconciler.workspace.WorkspaceSnapshot;

import java.util.Iterator;
import java.util.function.Predicate;

import org.eclipse.emf.common.util.URI;

class FilteredWorkspaceSnapshot implements WorkspaceSnapshot {

    private final WorkspaceSnapshot delegate;
    private final Predicate<URI> filter;

    FilteredWorkspaceSnapshot(WorkspaceSnapshot delegate, Predicate<URI> filter) {
        this.delegate = delegate;
        this.filter = filter;
    }

    @Override
    public Changes changesSince(WorkspaceSnapshot snapshot) {
        WorkspaceSnapshot innerSnapshot;
        // Only another filtered snapshot is accepted, because delegates must be compared with
        // delegates. Any other argument, null included, throws IllegalArgumentException.
        if (snapshot instanceof FilteredWorkspaceSnapshot) {
            innerSnapshot = ((FilteredWorkspaceSnapshot) snapshot).delegate;
        } else {
            throw new IllegalArgumentException(String.valueOf(snapshot));
        }
        Changes changes = delegate.changesSince(innerSnapshot);
        ImmutableSet.Builder<URI> subsetChanged = ImmutableSet.builder();
        ImmutableSet.Builder<URI> deleted = ImmutableSet.builder();
        // Deletions pass through unfiltered, even for URIs the filter rejects.
        deleted.addAll(changes.deleted());
        Iterator<URI> iterator = changes.changed().iterator();
        while (iterator.hasNext()) {
            URI u = iterator.next();
            // changed resources outside the filter are reported as deleted
            if (filter.test(u)) {
                subsetChanged.add(u);
            } else {
                deleted.add(u);
            }
        }
        // ImmutableSet builders drop duplicates, so a URI that is both deleted and a rejected
        // change appears only once.
        return Changes.create(subsetChanged.build(), deleted.build());
    }

}
