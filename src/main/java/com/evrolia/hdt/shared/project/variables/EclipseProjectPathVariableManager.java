package com.evrolia.hdt.shared.project.variables;

import com.evrolia.hdt.shared.project.eclipse.EclipseProjectDescription;

/**
 * The path variables of an Eclipse project, resolved from its description.
 */
public class EclipseProjectPathVariableManager extends ProjectPathVariableManager {

	public EclipseProjectPathVariableManager(EclipseProjectDescription description) {
		super(description.projectBase());
	}
}
