/*
 * Lets a step add implicit declarations for a scope through a builder, and gives that builder a
 * way to turn positional scope contributions into linking operations. wrapSuppliers builds one
 * operation per contribution and registers its handle as an uncomputed symbol-table entry. It then
 * returns all operations in an array-backed registry, so every entry exists before any
 * contribution is computed. andThen chains two steps that share the same scope and builder.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.Uncomputed;
import com.evrolia.hdt.shared.linking.scope.Scope;

import java.util.Objects;

@FunctionalInterface
public interface ImplicitDeclarationComputation {

    void compute( Scope scope, ImplicitDeclarationsLinkingBuilder builder );

    abstract class ImplicitDeclarationsLinkingBuilder
            extends LinkingDescriptionBuilderBase implements SymbolTableAccess {

        ImplicitDeclarationsLinkingBuilder() {
        }

        /** Wraps each contribution in an operation whose handle is registered as an uncomputed entry. */
        ScopeRegistry wrapSuppliers( ScopeRegistry contributions ) {
            ScopeLinkingOperation[] operations = new ScopeLinkingOperation[contributions.size()];
            for (int i = 0; i < operations.length; i++) {
                // The loop index becomes the operation's contribution index, so operation i stands
                // for contributions.get(i).
                ScopeLinkingOperation operation = new ScopeLinkingOperation( contributions.get( i ), resourceUri(), i );
                // The placeholder entry marks the handle as known but not yet resolved until the
                // operation fills it in.
                addEntry( operation.handle(), Uncomputed.instance() );
                operations[i] = operation;
            }
            return new ArrayScopeSource( operations );
        }

    }

    /** Creates a pipeline that first performs {@code this} and then runs {@code after}. */
    default ImplicitDeclarationComputation andThen( ImplicitDeclarationComputation after ) {
        Objects.requireNonNull( after );
        // Both steps get the same scope and builder, so declarations added by this step are
        // visible to after; if this step throws, after never runs.
        return ( scope, builder ) -> {
            this.compute( scope, builder );
            after.compute( scope, builder );
        };
    }

}
