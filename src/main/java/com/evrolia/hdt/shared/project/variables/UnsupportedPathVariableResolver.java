package com.evrolia.hdt.shared.project.variables;

import org.eclipse.emf.common.util.URI;

/**
 * A path variable that has no value when the project is loaded outside of a workspace.
 */
public abstract class UnsupportedPathVariableResolver {

	/**
	 * @return the start of the names of the variables that the resolver stands for
	 */
	public abstract String prefix();

	/**
	 * @return null: the variable cannot be resolved without a workspace
	 */
	public URI resolve(String variable, PathVariableContext context) {
		return null;
	}
}
