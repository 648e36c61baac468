/*
 * The value class of LibraryCommand: it holds one library, which must not be null.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.librarymapping.Library;

import java.util.Objects;

final class LibraryCommandImpl extends LibraryCommand {

	private final Library library;

	LibraryCommandImpl(Library library) {
		this.library = Objects.requireNonNull(library);
	}

	@Override
	public Library library() {
		return library;
	}

	@Override
	public int hashCode() {
		return library.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Any LibraryCommand with an equal library is equal, and hashCode is the library's hash,
		// so the two stay consistent.
		return obj == this || obj instanceof LibraryCommand && library.equals(((LibraryCommand) obj).library());
	}
}
