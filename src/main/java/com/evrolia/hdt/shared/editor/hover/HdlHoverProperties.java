/*
 * Holds a single tab width, built by create through the package-private implementation.
 */
package com.evrolia.hdt.shared.editor.hover;

public abstract class HdlHoverProperties {

	public static HdlHoverProperties create(final int tabWidth) {
		return new HdlHoverPropertiesImpl(tabWidth);
	}

	public abstract int tabWidth();

}
