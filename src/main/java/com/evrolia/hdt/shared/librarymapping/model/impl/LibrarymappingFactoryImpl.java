/*
 * Creates model objects from their EClass metadata: create maps a class's classifier ID to the
 * matching constructor. init supplies the factory instance, preferring one already in the global
 * EPackage registry and otherwise building a new one.
 */
package com.evrolia.hdt.shared.librarymapping.model.impl;

import com.evrolia.hdt.shared.librarymapping.model.LibraryMappings;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingFactory;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage;
import com.evrolia.hdt.shared.librarymapping.model.Mapping;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class LibrarymappingFactoryImpl extends EFactoryImpl implements LibrarymappingFactory {
	/**
	 * Entry 2 is the registry key used by init; entries 1 and 0 surround the class name in
	 * create's error message.
	 */
	private static final String[] stringTable;

	// Decodes the obfuscated string table used by init() and create().
	static {
		String[] strings = new String[3];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int segmentLength = '\u001b';
		int position = -1;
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
							mask = 28;
							break;
						case 1:
							mask = 5;
							break;
						case 2:
							mask = 74;
							break;
						case 3:
							mask = 13;
							break;
						case 4:
							mask = 56;
							break;
						case 5:
							mask = 44;
							break;
						default:
							mask = 42;
							break;
					}
					segment[index] = (char) (segment[index] ^ (27 ^ mask));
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
			if ((position += segmentLength) >= length) {
				break;
			}
			segmentLength = encoded.charAt(position);
		}
		stringTable = strings;
	}

	/**
	 * Creates the default factory implementation.
	 */
  public static LibrarymappingFactory init() {
		try {
			// The cast sits inside the try, so a registered factory of another type throws a
			// ClassCastException that is logged and leads to the fallback.
			LibrarymappingFactory theLibrarymappingFactory = (LibrarymappingFactory)EPackage.Registry.INSTANCE.getEFactory(stringTable[2]);
			if (theLibrarymappingFactory != null) {
				return theLibrarymappingFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		// Reached when no factory is registered or the lookup failed; the new instance is not
		// registered here.
		return new LibrarymappingFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public LibrarymappingFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Any classifier ID other than these two throws IllegalArgumentException.
		switch (eClass.getClassifierID()) {
			case LibrarymappingPackage.LIBRARY_MAPPINGS: return createLibraryMappings();
			case LibrarymappingPackage.MAPPING: return createMapping();
			default:
				throw new IllegalArgumentException(stringTable[1] + eClass.getName() + stringTable[0]);
		}
	}

	@Override
	public LibraryMappings createLibraryMappings() {
		// The instance starts with version 1, a null last-modified date and an empty mappings
		// list.
		LibraryMappingsImpl libraryMappings = new LibraryMappingsImpl();
		return libraryMappings;
	}

	@Override
	public Mapping createMapping() {
		MappingImpl mapping = new MappingImpl();
		return mapping;
	}

	@Override
	public LibrarymappingPackage getLibrarymappingPackage() {
		// The cast relies on this factory being attached to a LibrarymappingPackage.
		return (LibrarymappingPackage)getEPackage();
	}

	@Deprecated
	public static LibrarymappingPackage getPackage() {
		return LibrarymappingPackage.eINSTANCE;
	}

} //LibrarymappingFactoryImpl
