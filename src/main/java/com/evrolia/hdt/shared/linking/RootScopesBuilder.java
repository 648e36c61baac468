package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jspecify.nullness.Nullable;

/**
 * Collects the namespaces, declarations and contributed scopes of a resource and builds its {@link LexicalScopes}.
 * Declarations outside of any namespace get symbols below the root symbol.
 */
final class RootScopesBuilder implements LexicalScopesBuilder {
    final Symbol rootSymbol;
    /** The contributed scope suppliers; a {@link Contribution} holds the index of its supplier. */
    final List<ScopeSupplier> scopeSuppliers = new ArrayList<>();
    private final List<LinkingRegion> regions = new ArrayList<>();

    RootScopesBuilder(Symbol rootSymbol) {
        this.rootSymbol = rootSymbol;
    }

    @Override
    public void addDeclaration(int startIndex, String name, ObjectHandle handle, boolean implicit) {
        regions.add(ObjectHandleReference.create(name, startIndex, handle));
    }

    @Override
    public void addNamespace(int startIndex, int endIndex, @Nullable String stringName, ObjectHandle handle) {
        if (stringName != null) {
            regions.add(new NamedDeclaration(stringName, startIndex, endIndex, handle));
        } else {
            addNamespace(startIndex, endIndex, null);
            addDeclaration(startIndex, null, handle, false);
        }
    }

    @Override
    public void addNamespace(int startIndex, int endIndex, @Nullable String stringName) {
        regions.add(new Namespace(startIndex, endIndex, stringName, false));
    }

    @Override
    public void insertScope(int startIndex, ScopeSupplier scopeSupplier) {
        regions.add(new Contribution(startIndex, scopeSuppliers.size()));
        scopeSuppliers.add(scopeSupplier);
    }

    /**
     * Sorts the regions, hands the namespaces and declarations to the traverser in source order and returns the
     * resulting lexical scopes.
     */
    LexicalScopes build(NamespaceTraverser traverser) {
        List<LinkingRegion> sorted = new ArrayList<>(regions.size() + 1);
        sorted.add(new Namespace(-1, Integer.MAX_VALUE - 1, null, false));
        sorted.addAll(regions);
        Collections.sort(sorted);
        DeferringTraverser deferring = new DeferringTraverser(traverser);
        NamespaceBuilder namespaceBuilder = new NamespaceBuilder(this, deferring);
        deferring.builder = namespaceBuilder;
        namespaceBuilder.processSortedList(sorted);
        return new LexicalScopes(namespaceBuilder.namespaceOffsets.toArray(),
                (Namespace[]) namespaceBuilder.namespaces.toArray(Namespace.class),
                scopeSuppliers.toArray(new ScopeSupplier[0]), namespaceBuilder.compactSymbols);
    }

    /**
     * Hands the entering of a namespace on at the next event only: a contribution at the start of the namespace, which
     * sorts after the namespace, may still set its contribution index.
     */
    private static final class DeferringTraverser implements NamespaceTraverser {
        private final NamespaceTraverser delegate;
        NamespaceBuilder builder;
        private @Nullable Namespace entered;

        DeferringTraverser(NamespaceTraverser delegate) {
            this.delegate = delegate;
        }

        @Override
        public void enter(int begin, int end, int contributionIndex) {
            flush();
            entered = builder.namespaceStack.peek();
        }

        @Override
        public void declaration(@Nullable Symbol namespace, ObjectHandle declaration) {
            flush();
            delegate.declaration(namespace, declaration);
        }

        @Override
        public void leave(int begin, int end, int contributionIndex) {
            flush();
            delegate.leave(begin, end, contributionIndex);
        }

        private void flush() {
            Namespace namespace = entered;
            if (namespace != null) {
                entered = null;
                delegate.enter(namespace.position(), namespace.endExclusive(), namespace.contributionIndex());
            }
        }
    }
}
