/*
 * Builds lexical scopes by letting a consumer register namespaces, declarations and inserted scope
 * suppliers on a root builder, which then produces a LexicalScopes using the given traverser. The
 * consumer must finish all registrations before build runs, because build is called only after
 * accept returns.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.annotations.VisibleForTesting;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.function.Consumer;

import org.jspecify.nullness.Nullable;

public interface LexicalScopesBuilder extends LexicalDeclarationsBuilder {

    @VisibleForTesting
    static LexicalScopes build( Symbol root, NamespaceTraverser traverser, Consumer<? super LexicalScopesBuilder> builder ) {
        // The root symbol anchors every namespace and declaration the consumer registers.
        RootScopesBuilder rootBuilder = new RootScopesBuilder( root );
        builder.accept( rootBuilder );
        return rootBuilder.build( traverser );
    }

    void addNamespace( int startIndex, int endIndex, String stringName, ObjectHandle handle );

    void addNamespace( int startIndex, int endIndex, @Nullable String stringName );

    default void addNamespace( int startIndex, int endIndex ) {
        // An unnamed namespace is recorded with a null name.
        addNamespace( startIndex, endIndex, null );
    }

    void insertScope( int startIndex, ScopeSupplier scopeSupplier );

}
