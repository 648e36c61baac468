package com.evrolia.hdt.shared.librarymapping.model.util;

import com.evrolia.hdt.shared.librarymapping.model.LibraryMappings;
import com.evrolia.hdt.shared.librarymapping.model.Mapping;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EObject;

/**
 * The switch used by {@link LibrarymappingAdapterFactory}: each
 * <code>caseXXX</code> method delegates to the matching
 * <code>createXXX</code> method of the factory.
 * 
 * @see LibrarymappingAdapterFactory
 * @see LibrarymappingSwitch
 */
class LibrarymappingAdapterSwitch extends LibrarymappingSwitch<Adapter> {
	/**
	 * The adapter factory used to construct adapters.
	 */
	final LibrarymappingAdapterFactory adapterFactory;

	/**
	 * Creates a new switch for the given adapter factory.
	 * 
	 * @param adapterFactory
	 *            the factory used to construct adapters.
	 */
	LibrarymappingAdapterSwitch(final LibrarymappingAdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	/**
	 * Returns the adapter created by the factory for a
	 * {@link com.evrolia.hdt.shared.librarymapping.model.LibraryMappings}.
	 * 
	 * @see com.evrolia.hdt.shared.librarymapping.model.LibraryMappings
	 */
	@Override
	public Adapter caseLibraryMappings(final LibraryMappings object) {
		return adapterFactory.createLibraryMappingsAdapter();
	}

	/**
	 * Returns the adapter created by the factory for a
	 * {@link com.evrolia.hdt.shared.librarymapping.model.Mapping <em>Mapping</em>}.
	 * 
	 * @see com.evrolia.hdt.shared.librarymapping.model.Mapping
	 */
	@Override
	public Adapter caseMapping(final Mapping object) {
		return adapterFactory.createMappingAdapter();
	}

	/**
	 * Returns the adapter created by the factory for the default case.
	 * 
	 * @return the adapter for the default case.
	 */
	@Override
	public Adapter defaultCase(final EObject object) {
		return adapterFactory.createEObjectAdapter();
	}

} // LibrarymappingAdapterSwitch
