package com.evrolia.hdt.shared.librarymapping.model;

import com.evrolia.hdt.shared.librarymapping.model.impl.LibrarymappingPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The <b>Package</b> for the model. It contains accessors for the meta objects to represent each class and each
 * feature of each class. Its name, namespace URI and prefix are set by {@link LibrarymappingPackageImpl}.
 *
 * @see com.evrolia.hdt.shared.librarymapping.model.LibrarymappingFactory
 */
public interface LibrarymappingPackage extends EPackage {
	/**
	 * The singleton instance of the package.
	 */
	LibrarymappingPackage eINSTANCE = LibrarymappingPackageImpl.init();

	/**
	 * The meta object id for the '{@link LibraryMappings <em>Library Mappings</em>}' class.
	 */
	int LIBRARY_MAPPINGS = 0;

	/**
	 * The feature id for the '<em><b>Version</b></em>' attribute.
	 */
	int LIBRARY_MAPPINGS__VERSION = 0;

	/**
	 * The feature id for the '<em><b>Mappings</b></em>' containment reference list.
	 */
	int LIBRARY_MAPPINGS__MAPPINGS = 1;

	/**
	 * The feature id for the '<em><b>Last Modified</b></em>' attribute.
	 */
	int LIBRARY_MAPPINGS__LAST_MODIFIED = 2;

	/**
	 * The meta object id for the '{@link Mapping <em>Mapping</em>}' class.
	 */
	int MAPPING = 1;

	/**
	 * The feature id for the '<em><b>Location</b></em>' attribute.
	 */
	int MAPPING__LOCATION = 0;

	/**
	 * The feature id for the '<em><b>Library</b></em>' attribute.
	 */
	int MAPPING__LIBRARY = 1;

	EClass getLibraryMappings();

	EAttribute getLibraryMappings_Version();

	EReference getLibraryMappings_Mappings();

	EAttribute getLibraryMappings_LastModified();

	EClass getMapping();

	EAttribute getMapping_Location();

	EAttribute getMapping_Library();

	LibrarymappingFactory getLibrarymappingFactory();

	/**
	 * The meta objects of the classes of the model.
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link LibraryMappings <em>Library Mappings</em>}' class.
		 */
		EClass LIBRARY_MAPPINGS = eINSTANCE.getLibraryMappings();

		/**
		 * The meta object literal for the '{@link Mapping <em>Mapping</em>}' class.
		 */
		EClass MAPPING = eINSTANCE.getMapping();
	}

} //LibrarymappingPackage
