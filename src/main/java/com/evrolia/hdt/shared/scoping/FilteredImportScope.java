/*
 * Hides names that start with a fixed prefix from the listing of an import scope, and otherwise
 * passes its parent scope's elements through unchanged. The scope reads elements from an
 * ISelectable, using the given filter, type and case rule. Local elements never shadow parent
 * ones, so both stay visible. The prefix is built once in a static initializer and then checked in
 * getAllElements against the first segment of each qualified name.
 */
package com.evrolia.hdt.shared.scoping;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.inject.Provider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.ISelectable;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.impl.SelectableBasedScope;

class FilteredImportScope extends SelectableBasedScope {

	final HdlImportedNamespaceScopeProvider scopeProvider;

	FilteredImportScope(HdlImportedNamespaceScopeProvider scopeProvider, IScope parent, ISelectable importFrom,
			Predicate<IEObjectDescription> filter, EClass type, boolean ignoreCase) {
		super(parent, importFrom, filter, type, ignoreCase);
		this.scopeProvider = scopeProvider;
	}

	/**
	 * Returning false keeps a parent element visible even when this scope holds an element with
	 * the same name.
	 */
	protected boolean isShadowed(IEObjectDescription description) {
		return false;
	}

	/**
	 * Parent elements are returned exactly as supplied, without the default step that drops names
	 * already present locally.
	 */
	protected Iterable<IEObjectDescription> getParentElements(Provider<Iterable<IEObjectDescription>> parentElements) {
		return parentElements.get();
	}

	private static final String hiddenPrefix;

	static {
		// Each character is XORed with 92 XOR a mask chosen by its position modulo 7, and the
		// resulting string is interned.
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 3;
				break;
			case 2:
				mask = 43;
				break;
			case 3:
				mask = 60;
				break;
			case 4:
				mask = 117;
				break;
			case 5:
				mask = 5;
				break;
			default:
				mask = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ (92 ^ mask));
			i++;
		} while (i < chars.length);
		hiddenPrefix = new String(chars).intern();
	}

	@Override
	public Iterable<IEObjectDescription> getAllElements() {
		// The element is dropped when the first segment of its qualified name starts with
		// hiddenPrefix; only this override applies that test.
		return FluentIterable.from(super.getAllElements()).filter(e -> !e.getQualifiedName().getFirstSegment().startsWith(hiddenPrefix));
	}

}
