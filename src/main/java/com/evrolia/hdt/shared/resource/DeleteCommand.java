package com.evrolia.hdt.shared.resource;

import org.eclipse.xtext.naming.QualifiedName;

/**
 * Describes a design unit that is to be deleted, identified by its qualified name.
 */
public abstract class DeleteCommand {

	public static DeleteCommand create(QualifiedName nameToBeDeleted) {
		return new DesignUnitDeleteCommand(nameToBeDeleted);
	}

	abstract public QualifiedName designUnitName();

}
