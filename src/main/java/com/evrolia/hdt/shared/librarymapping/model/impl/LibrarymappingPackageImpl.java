package com.evrolia.hdt.shared.librarymapping.model.impl;

import com.evrolia.hdt.shared.librarymapping.model.LibraryMappings;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingFactory;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage;
import com.evrolia.hdt.shared.librarymapping.model.Mapping;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class LibrarymappingPackageImpl extends EPackageImpl implements LibrarymappingPackage {
	private EClass libraryMappingsEClass = null;

	private EClass mappingEClass = null;

	private static final String[] stringTable;

	// Decodes the obfuscated string table; it is stored in two parts with different keys.
	static {
		String[] strings = new String[12];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '*';
		int position = -1;
		int key = 127;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] segment = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			boolean decode = segment.length <= 1;
			while (true) {
				if (decode) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 60;
							break;
						case 1:
							mask = 78;
							break;
						case 2:
							mask = 120;
							break;
						case 3:
							mask = 68;
							break;
						case 4:
							mask = 95;
							break;
						case 5:
							mask = 85;
							break;
						default:
							mask = 71;
							break;
					}
					segment[index] = (char) (segment[index] ^ (key ^ mask));
					index++;
					decode = false;
					continue;
				}
				if (segment.length <= index) {
					break;
				}
				decode = true;
			}
			strings[count++] = new String(segment).intern();
			if ((position += segmentLength) < length) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			segmentLength = '*';
			position = -1;
			key = 81;
			secondPart = true;
		}
		stringTable = strings;
	}

	/**
	 * Creates an instance of the model <b>Package</b>.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see #init()
	 */
	private LibrarymappingPackageImpl() {
		super(stringTable[0], LibrarymappingFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static LibrarymappingPackage init() {
		if (isInited) return (LibrarymappingPackage)EPackage.Registry.INSTANCE.getEPackage(stringTable[10]);

		// Obtain or create and register package
		Object registeredLibrarymappingPackage = EPackage.Registry.INSTANCE.get(stringTable[10]);
		LibrarymappingPackageImpl theLibrarymappingPackage = registeredLibrarymappingPackage instanceof LibrarymappingPackageImpl ? (LibrarymappingPackageImpl)registeredLibrarymappingPackage : new LibrarymappingPackageImpl();

		isInited = true;

		// Initialize simple dependencies
		EcorePackage.eINSTANCE.eClass();

		// Create package meta-data objects
		theLibrarymappingPackage.createPackageContents();

		// Initialize created meta-data
		theLibrarymappingPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theLibrarymappingPackage.freeze();

  
		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(stringTable[10], theLibrarymappingPackage);
		return theLibrarymappingPackage;
	}

	@Override
	public EClass getLibraryMappings() {
		return libraryMappingsEClass;
	}

	@Override
	public EAttribute getLibraryMappings_Version() {
		return (EAttribute)libraryMappingsEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getLibraryMappings_Mappings() {
		return (EReference)libraryMappingsEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getLibraryMappings_LastModified() {
		return (EAttribute)libraryMappingsEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EClass getMapping() {
		return mappingEClass;
	}

	@Override
	public EAttribute getMapping_Location() {
		return (EAttribute)mappingEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getMapping_Library() {
		return (EAttribute)mappingEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public LibrarymappingFactory getLibrarymappingFactory() {
		return (LibrarymappingFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		libraryMappingsEClass = createEClass(LIBRARY_MAPPINGS);
		createEAttribute(libraryMappingsEClass, LIBRARY_MAPPINGS__VERSION);
		createEReference(libraryMappingsEClass, LIBRARY_MAPPINGS__MAPPINGS);
		createEAttribute(libraryMappingsEClass, LIBRARY_MAPPINGS__LAST_MODIFIED);

		mappingEClass = createEClass(MAPPING);
		createEAttribute(mappingEClass, MAPPING__LOCATION);
		createEAttribute(mappingEClass, MAPPING__LIBRARY);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(stringTable[6]);
		setNsPrefix(stringTable[5]);
		setNsURI(stringTable[10]);

		// Obtain other dependent packages
		EcorePackage theEcorePackage = (EcorePackage)EPackage.Registry.INSTANCE.getEPackage(stringTable[11]);

		// Initialize classes, features, and operations; add parameters
		initEClass(libraryMappingsEClass, LibraryMappings.class, stringTable[8], !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getLibraryMappings_Version(), theEcorePackage.getEInt(), stringTable[1], "", 0, 1, LibraryMappings.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getLibraryMappings_Mappings(), this.getMapping(), null, stringTable[7], null, 0, -1, LibraryMappings.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getLibraryMappings_LastModified(), theEcorePackage.getEDate(), stringTable[2], null, 0, 1, LibraryMappings.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(mappingEClass, Mapping.class, stringTable[9], !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMapping_Location(), theEcorePackage.getEString(), stringTable[4], null, 1, 1, Mapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMapping_Library(), theEcorePackage.getEString(), stringTable[3], null, 1, 1, Mapping.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource(stringTable[10]);
	}

} //LibrarymappingPackageImpl
