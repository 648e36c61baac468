package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.scope.Scope;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public abstract class LinkingBuilder extends LinkingBuilderBase implements ScopeAccess {

    LinkingBuilder() {
    }

    /** Resolve a reference of {@code source} inside a {@link Scope}, and return the results of the resolution.
     *
     * @param source The object that contains the {@code reference}.
     * @param reference The reference to resolve.
     * @param scope The scope to resolve in.
     * @return The object handles. */
    public abstract ObjectHandles link( EObject source, EReference reference, Scope scope );

}
