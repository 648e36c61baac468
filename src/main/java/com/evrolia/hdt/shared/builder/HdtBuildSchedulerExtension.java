/*
 * Lets a language turn a scheduler submission of changed and deleted URIs into additional Changes.
 */
package com.evrolia.hdt.shared.builder;

import com.evrolia.hdt.reconciler.workspace.Changes;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;

public interface HdtBuildSchedulerExtension {

	Changes recordChanges(Collection<URI> changedUris, Collection<URI> deletedUris);
}
