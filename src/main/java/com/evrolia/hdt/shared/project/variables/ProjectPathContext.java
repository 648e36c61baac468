/*
 * Adapts a ProjectPathVariableManager into a PathVariableContext by reading the project root and
 * the manager from it on each call.
 */
package com.evrolia.hdt.shared.project.variables;

import org.eclipse.emf.common.util.URI;

/**
 * Context for a project path variable.
 */
class ProjectPathContext implements PathVariableContext {

	/**
	 * The project root is read through this manager on every call, not copied when the context is
	 * built.
	 */
	final ProjectPathVariableManager manager;

	ProjectPathContext(ProjectPathVariableManager manager) {
		this.manager = manager;
	}

	@Override
	public URI getProjectRoot() {
		return manager.projectRoot;
	}

	@Override
	public PathVariableManager getPathVariableManager() {
		return manager;
	}

}
