/*
 * Holds the values of an Alignee, set once at construction: the elements to align, whether a
 * multi-line layout is forced, a prepend size, and two functions that map an element to its
 * starting and ending semantic regions.
 */
package com.evrolia.hdt.shared.formatting2.util;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;

/**
 * An immutable {@link Alignee} implementation.
 */
final class AligneeImpl extends Alignee {

	private final List<? extends EObject> items;
	private final boolean forceMultiline;
	private final int cstPrependSize;
	private final Function<? super EObject, ? extends ISemanticRegion> fromFn;
	private final Function<? super EObject, ? extends ISemanticRegion> toFn;

	AligneeImpl(List<? extends EObject> items, boolean forceMultiline, int cstPrependSize,
			Function<? super EObject, ? extends ISemanticRegion> fromFn,
			Function<? super EObject, ? extends ISemanticRegion> toFn) {
		// The list is stored by reference, not copied, so later changes by the caller show through
		// items().
		this.items = Objects.requireNonNull(items);
		this.forceMultiline = forceMultiline;
		// No range is checked, so a negative or zero size is kept as given.
		this.cstPrependSize = cstPrependSize;
		// Null functions are rejected here with NullPointerException, so callers of fromFn() and
		// toFn() need not check them.
		this.fromFn = Objects.requireNonNull(fromFn);
		this.toFn = Objects.requireNonNull(toFn);
	}

	@Override
	public List<? extends EObject> items() {
		return items;
	}

	@Override
	public boolean forceMultiline() {
		return forceMultiline;
	}

	@Override
	public int cstPrependSize() {
		return cstPrependSize;
	}

	@Override
	public Function<? super EObject, ? extends ISemanticRegion> fromFn() {
		return fromFn;
	}

	@Override
	public Function<? super EObject, ? extends ISemanticRegion> toFn() {
		return toFn;
	}
}
