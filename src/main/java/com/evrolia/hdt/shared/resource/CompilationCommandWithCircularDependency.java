/*
 * Marks a compilation command by type alone, adding no state;
 * CompilationPlan.hasCircularDependencies looks only for instances of this class.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.librarymapping.Library;

import java.util.List;

import org.eclipse.emf.common.util.URI;

public class CompilationCommandWithCircularDependency extends CompilationCommand {

	public CompilationCommandWithCircularDependency(Library library, List<URI> compilationOrder, HdlVersion version) {
		super(library, compilationOrder, version);
	}

}
