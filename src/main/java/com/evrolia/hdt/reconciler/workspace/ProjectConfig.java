package com.evrolia.hdt.reconciler.workspace;

import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.workspace.IProjectConfig;

/**
 * A project of the workspace that can list its resources.
 */
public interface ProjectConfig extends IProjectConfig {

	/**
	 * Hands each resource of the project to the visitor.
	 */
	void visitResources(Consumer<? super URI> visitor);
}
