/*
 * Provides a project configuration whose resources are exactly the URI set given to the
 * constructor. Everything else is inherited from UnknownProjectConfig, built with a null argument.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;

import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.workspace.UnknownProjectConfig;

class FixedProjectConfig extends UnknownProjectConfig implements ProjectConfig {
    final HdtProjectBuilder builder;
    private final ImmutableSet<URI> fileUris;

    public FixedProjectConfig(HdtProjectBuilder builder, ImmutableSet<URI> fileUris) {
        super(null);
        this.builder = builder;
        this.fileUris = fileUris;
    }

    @Override
    public void visitResources(Consumer<? super URI> acceptor) {
        // Visits each URI once, in the set's insertion order. An empty set visits nothing.
        fileUris.forEach(acceptor);
    }

}
