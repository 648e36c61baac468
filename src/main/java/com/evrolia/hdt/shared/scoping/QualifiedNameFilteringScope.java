/*
 * Wraps another scope so that lookups stay under a fixed qualified-name prefix and return only
 * descriptions whose EClass is elementType or one of its subtypes. Name lookups prepend the prefix
 * before asking the delegate, so callers pass names relative to it, and the delegate's answers are
 * then filtered by type. getAllElements instead filters the delegate's whole contents by prefix
 * and type, and the returned names keep their full form. Filtering is lazy and happens as the
 * resulting Iterables are iterated.
 */
package com.evrolia.hdt.shared.scoping;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class QualifiedNameFilteringScope implements IScope {

	private final IScope delegate;
	private final QualifiedName prefix;
	private final EClass elementType;

	public QualifiedNameFilteringScope(IScope delegate, QualifiedName prefix, EClass elementType) {
		this.delegate = delegate;
		this.prefix = prefix;
		this.elementType = elementType;
	}

	@Override
	public Iterable<IEObjectDescription> getAllElements() {
		Functions.Function1<IEObjectDescription, Boolean> _function = (IEObjectDescription it) -> {
			QualifiedName _name = it.getName();
			// startsWith compares whole segments, so the name keeps its full form and is not
			// shortened to the part after the prefix.
			return Boolean.valueOf(_name.startsWith(prefix));
		};
		Iterable<IEObjectDescription> withPrefix = IterableExtensions.<IEObjectDescription> filter(
				this.delegate.getAllElements(), _function);
		Functions.Function1<IEObjectDescription, Boolean> _function_1 = (IEObjectDescription it) -> {
			EClass _eClass = it.getEClass();
			// isSuperTypeOf also holds when both classes are equal, so elements of exactly
			// elementType pass.
			return Boolean.valueOf(QualifiedNameFilteringScope.this.elementType.isSuperTypeOf(_eClass));
		};
		return IterableExtensions.<IEObjectDescription> filter(withPrefix, _function_1);
	}

	@Override
	public Iterable<IEObjectDescription> getElements(QualifiedName name) {
		// For example, with prefix a.b, the name c is looked up in the delegate as a.b.c.
		Iterable<IEObjectDescription> elements = this.delegate.getElements(this.prefix.append(name));
		Functions.Function1<IEObjectDescription, Boolean> _function = (IEObjectDescription it) -> {
			EClass _eClass = it.getEClass();
			return Boolean.valueOf(this.elementType.isSuperTypeOf(_eClass));
		};
		return IterableExtensions.<IEObjectDescription> filter(elements, _function);
	}

	@Override
	public IEObjectDescription getSingleElement(QualifiedName name) {
		IEObjectDescription descr = this.delegate.getSingleElement(this.prefix.append(name));
		EClass _eClass = null;
		// A missing description, a missing EClass or a type mismatch all lead to null.
		if (descr != null) {
			_eClass = descr.getEClass();
		}
		boolean result = false;
		if (_eClass != null) {
			result = this.elementType.isSuperTypeOf(descr.getEClass());
		}
		boolean _isSuperTypeOf = result;
		if (_isSuperTypeOf) {
			return descr;
		}
		return null;
	}

	@Override
	public Iterable<IEObjectDescription> getElements(EObject object) {
		// EObject lookups are not prefixed; only the type filter applies.
		Iterable<IEObjectDescription> elements = this.delegate.getElements(object);
		Functions.Function1<IEObjectDescription, Boolean> _function = (IEObjectDescription it) -> {
			EClass _eClass = it.getEClass();
			return Boolean.valueOf(this.elementType.isSuperTypeOf(_eClass));
		};
		return IterableExtensions.<IEObjectDescription> filter(elements, _function);
	}

	@Override
	public IEObjectDescription getSingleElement(EObject object) {
		IEObjectDescription descr = this.delegate.getSingleElement(object);
		EClass _eClass = null;
		if (descr != null) {
			_eClass = descr.getEClass();
		}
		boolean result = false;
		if (_eClass != null) {
			result = this.elementType.isSuperTypeOf(descr.getEClass());
		}
		boolean _isSuperTypeOf = result;
		if (_isSuperTypeOf) {
			return descr;
		}
		return null;
	}
}
