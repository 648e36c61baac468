package com.evrolia.hdt.shared.resource;

import org.eclipse.xtext.naming.QualifiedName;

/**
 * The name under which the resource description of an HDL file exports the file itself, with its library in the
 * user data.
 */
public final class HdlFileDescriptionAccess {

	public static final QualifiedName FILE_QN = QualifiedName.create("<file>");

	private HdlFileDescriptionAccess() {
	}
}
