/*
 * Value holder for one Library; create builds the LibraryCommandImpl instance.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.librarymapping.Library;

public abstract class LibraryCommand {

	public abstract Library library();

	public static LibraryCommand create(Library library) {
		return new LibraryCommandImpl(library);
	}
}
