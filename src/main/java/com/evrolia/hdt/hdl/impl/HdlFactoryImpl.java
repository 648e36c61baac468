/*
 * Creates HDL objects by their class. Only SerializedHdlFile can be made this way, because the
 * other classes are abstract.
 */
package com.evrolia.hdt.hdl.impl;

import com.evrolia.hdt.hdl.HdlFactory;
import com.evrolia.hdt.hdl.HdlPackage;
import com.evrolia.hdt.hdl.SerializedHdlFile;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class HdlFactoryImpl extends EFactoryImpl implements HdlFactory {

	/**
	 * Builds a new factory on each call and uses neither the package registry nor HdlPackage.
	 */
	public static HdlFactory init() {
		return new HdlFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		// Example: create(getHdlModule()) has classifier ID 1 and throws. A class from another
		// package also throws, even when its ID is 2.
		if (eClass.getEPackage() == HdlPackage.eINSTANCE && eClass.getClassifierID() == HdlPackage.SERIALIZED_HDL_FILE) {
			return createSerializedHdlFile();
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	@Override
	public SerializedHdlFile createSerializedHdlFile() {
		return new SerializedHdlFileImpl();
	}
}
