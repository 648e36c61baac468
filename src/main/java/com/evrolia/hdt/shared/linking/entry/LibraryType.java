package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.librarymapping.Library;

/**
 * A {@linkplain Type type} associated with a {@linkplain Library library}.
 */
public abstract class LibraryType extends Type {
	public abstract Library library();
}
