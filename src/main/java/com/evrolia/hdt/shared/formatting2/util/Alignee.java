/*
 * Describes a list of model elements to be aligned: the items, a multiline flag, a prepend size,
 * and two functions that map an element to a semantic region. Instances come only from the static
 * create factory.
 */
package com.evrolia.hdt.shared.formatting2.util;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;

public abstract class Alignee {

	public static Alignee create(List<? extends EObject> items,
			boolean forceMultiline, int cstPrependSize,
			Function<? super EObject, ? extends ISemanticRegion> fromFn,
			Function<? super EObject, ? extends ISemanticRegion> toFn) {
		return new AligneeImpl(items, forceMultiline, cstPrependSize, fromFn,
				toFn);
	}

	public abstract List<? extends EObject> items();

	public abstract boolean forceMultiline();

	public abstract int cstPrependSize();

	public abstract Function<? super EObject, ? extends ISemanticRegion> fromFn();

	public abstract Function<? super EObject, ? extends ISemanticRegion> toFn();
}
