/*
 * Describes one hover request: the Xtext resource, the offset within it, and a supplier of the
 * element to describe. create builds the package-private implementation. The class also holds a
 * static int array, which the static block sets to a two-element array when none is set yet.
 * Public static accessors let callers read or replace that array.
 */
package com.evrolia.hdt.shared.editor.hover;

import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.resource.XtextResource;

public abstract class HdlHoverContext {

	// shared state flags, read and replaced by HdlHoverContextImpl
	private static int[] flags;

	static {
		if (getFlags() == null) {
			setFlags(new int[2]);
		}
	}

	public static HdlHoverContext create(final XtextResource resource, final int offset,
			final Supplier<Optional<EObject>> eObjectSupplier) {
		return new HdlHoverContextImpl(resource, offset, eObjectSupplier);
	}

	public abstract XtextResource resource();

	public abstract Integer hoverOffset();

	public abstract Supplier<Optional<EObject>> eObjectSupplier();

	public static void setFlags(int[] flags) {
		HdlHoverContext.flags = flags;
	}

	public static int[] getFlags() {
		return flags;
	}

}
