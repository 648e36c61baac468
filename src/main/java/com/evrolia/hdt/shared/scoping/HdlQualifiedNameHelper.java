/*
 * Declares the helper contract that turns a design unit's qualified name into a user-readable
 * name, optionally lower-cased and with its architecture.
 */
package com.evrolia.hdt.shared.scoping;

import com.evrolia.hdt.shared.utils.EvroliaHelper;

import org.eclipse.xtext.naming.QualifiedName;

public abstract class HdlQualifiedNameHelper implements EvroliaHelper {

	public abstract String getUserReadableNameOfDesignUnit(QualifiedName qualifiedName, boolean lowerCase,
			boolean includeArchitecture);

}
