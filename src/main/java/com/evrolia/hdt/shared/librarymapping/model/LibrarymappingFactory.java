package com.evrolia.hdt.shared.librarymapping.model;

import com.evrolia.hdt.shared.librarymapping.model.impl.LibrarymappingFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage
 */
public interface LibrarymappingFactory extends EFactory{
	/**
	 * The singleton instance of the factory.
	 */
	LibrarymappingFactory eINSTANCE = LibrarymappingFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Library Mappings</em>'.
	 * @return a new object of class '<em>Library Mappings</em>'.
	 */
	LibraryMappings createLibraryMappings();

	/**
	 * Returns a new object of class '<em>Mapping</em>'.
	 * @return a new object of class '<em>Mapping</em>'.
	 */
	Mapping createMapping();

	/**
	 * Returns the package supported by this factory.
	 * @return the package supported by this factory.
	 */
	LibrarymappingPackage getLibrarymappingPackage();

} //LibrarymappingFactory
