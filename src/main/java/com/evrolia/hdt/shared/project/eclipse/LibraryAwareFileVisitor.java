/*
 * Adapts a project file visitor to the URI-visitor callbacks: each visited file is handed on
 * together with the library mapping and the encoding looked up for its URI, while directories get
 * no callback of their own.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.evrolia.hdt.shared.librarymapping.LibraryMapperResolver;

import org.eclipse.emf.common.util.URI;

class LibraryAwareFileVisitor implements EvroliaGhostUriConverter.UriVisitor {

	final EclipseProjectBuilder builder;
	private final EclipseProjectExtension.FileVisitor visitor;
	private final LibraryMapperResolver libraryMapperResolver;
	private final EclipseEncodingResolver encodingResolver;

	LibraryAwareFileVisitor(EclipseProjectBuilder builder, EclipseProjectExtension.FileVisitor visitor,
			LibraryMapperResolver libraryMapperResolver, EclipseEncodingResolver encodingResolver) {
		this.builder = builder;
		this.visitor = visitor;
		this.libraryMapperResolver = libraryMapperResolver;
		this.encodingResolver = encodingResolver;
	}

	@Override
	public boolean visitFile(URI uri) {
		visitor.visitFile(uri, libraryMapperResolver.get(uri), encodingResolver.getEncoding(uri));
		return false;
	}

	@Override
	public boolean visitDirectory(URI uri) {
		// Every directory answers true, with no filtering here, whereas files answer false.
		return true;
	}
}
