package com.evrolia.hdt.shared.project.variables;

import org.eclipse.emf.common.util.URI;

/**
 * Resolves the path variables that the locations of linked resources start with.
 */
public interface PathVariableManager {

	/**
	 * @return the location with its leading path variable replaced by the variable's value; a location without a
	 *         variable, or with one that has no value, comes back as it is
	 */
	URI resolveUri(URI uri);
}
