/*
 * Acts as the ContentVisitor a folder lister calls for each entry. It passes each entry name on to
 * the converter, together with the root URI, the shared set of entries already seen and the
 * caller's URI visitor, all fixed at construction.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * Forwards the entries listed by a {@link FolderLister} to an
 * {@link EclipseProjectUriConverter}.
 */
class TreeVisitorAdapter implements ContentVisitor {
	final EclipseProjectUriConverter converter;
	private final URI root;
	private final Set encountered;
	private final EvroliaGhostUriConverter.UriVisitor uriVisitor;

	TreeVisitorAdapter(
		EclipseProjectUriConverter converter,
		URI root,
		Set encountered,
		EvroliaGhostUriConverter.UriVisitor uriVisitor
	) {
		this.converter = converter;
		this.root = root;
		this.encountered = encountered;
		this.uriVisitor = uriVisitor;
	}

	@Override
	public boolean visitFile(String name) {
		// DirectoryLister uses anyMatch over the entries, so a true result here stops its listing.
		return converter.visitFileEntry(root, name, encountered, uriVisitor);
	}

	@Override
	public boolean visitDirectory(String name) {
		return converter.visitDirectoryEntry(root, name, encountered, uriVisitor);
	}
}
