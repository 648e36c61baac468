package com.evrolia.hdt.shared.project.variables;

import org.eclipse.emf.common.util.URI;

/**
 * What a path variable is resolved in: the project and its variable manager.
 */
public interface PathVariableContext {

	/**
	 * @return the location of the project's folder
	 */
	URI getProjectRoot();

	PathVariableManager getPathVariableManager();
}
