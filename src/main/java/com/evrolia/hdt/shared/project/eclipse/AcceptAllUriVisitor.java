package com.evrolia.hdt.shared.project.eclipse;

import org.eclipse.emf.common.util.URI;

/**
 * URI visitor that accepts every file and directory and allows early termination.
 */
class AcceptAllUriVisitor implements EvroliaGhostUriConverter.UriVisitor {
	final EclipseProjectUriConverter converter;

	AcceptAllUriVisitor(EclipseProjectUriConverter converter) {
		this.converter = converter;
	}

	@Override
	public boolean canTerminateEarly() {
		return true;
	}

	@Override
	public boolean visitDirectory(URI uri) {
		return true;
	}

	@Override
	public boolean visitFile(URI uri) {
		return true;
	}
}
