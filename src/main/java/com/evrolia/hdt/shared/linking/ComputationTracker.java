package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.SortedMap;

import org.jspecify.nullness.Nullable;

/**
 * Follows the namespaces of a resource in source order: records the symbols of its declarations as aliases and places
 * its blocking operations into the tree of scopes with contributions, next to the contribution that they may need.
 */
final class ComputationTracker implements NamespaceTraverser {
    private final LinkingDescriptionBuilder builder;
    final ScopeTreeNode root = ScopeTreeNode.root();
    ScopeTreeNode current = root;

    ComputationTracker(LinkingDescriptionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void enter(int begin, int end, int contributionIndex) {
        addComputations(begin);
        if (contributionIndex != -1)
            current = current.fork(begin, end, contributionIndex);
    }

    @Override
    public void declaration(@Nullable Symbol namespace, ObjectHandle declaration) {
        if (namespace != null)
            builder.aliases.put(declaration, namespace);
        TransactionalOperation operation = builder.blockingOperations.remove(declaration);
        if (operation != null)
            current.addComputation(operation);
    }

    @Override
    public void leave(int begin, int end, int contributionIndex) {
        addComputations(end);
        if (contributionIndex != -1)
            current = current.parent();
    }

    /** Adds the blocking operations at offsets before the given one to the current scope. */
    void addComputations(int offset) {
        SortedMap<Integer, TransactionalOperation> before = builder.mergedBlockingOperations.headMap(offset);
        before.values().forEach(current::addComputation);
        before.clear();
    }
}
