package com.evrolia.hdt.shared.project.eclipse;

import com.evrolia.hdt.shared.builder.HdtProjectBuilder;
import com.evrolia.hdt.shared.librarymapping.Library;

import java.nio.charset.Charset;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * Extension allowing to contribute additional information to an
 * {@link HdtProjectBuilder}.
 */
public interface EclipseProjectExtension {

	/**
	 * Contributes to the builder for the given project description.
	 * 
	 * @param builder
	 * @param projectDescription
	 * @param converter
	 * @param walker
	 */
	void contribute(HdtProjectBuilder builder, EclipseProjectDescription projectDescription, URIConverter converter,
		ProjectWalker walker);

	interface ProjectWalker {
		void walk(EclipseProjectDescription projectDescription, FileVisitor visitor);
	}

	interface FileVisitor {
		void visitFile(URI uri, Library library, Charset charset);
	}
}
