/*
 * Builds the Ecore metadata of the base HDL model in the same way as the graph package. init
 * reuses a package already registered under the namespace URI. Otherwise it creates the three
 * classes and the name attribute, puts HdlModule under HdlDeclaration, fills in both classes and
 * the attribute, then freezes and registers the package.
 */
package com.evrolia.hdt.hdl.impl;

import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.hdl.HdlFactory;
import com.evrolia.hdt.hdl.HdlModule;
import com.evrolia.hdt.hdl.HdlPackage;
import com.evrolia.hdt.hdl.SerializedHdlFile;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The HDL base package, built by hand.
 */
public class HdlPackageImpl extends EPackageImpl implements HdlPackage {

	private EClass hdlDeclarationEClass;
	private EClass hdlModuleEClass;
	private EClass serializedHdlFileEClass;

	private HdlPackageImpl() {
		super(eNS_URI, HdlFactory.eINSTANCE);
	}

	public static HdlPackage init() {
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof HdlPackage) {
			return (HdlPackage) registered;
		}
		HdlPackageImpl thePackage = new HdlPackageImpl();
		thePackage.createContents();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	private void createContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		hdlDeclarationEClass = createEClass(HDL_DECLARATION);
		// The name attribute is HdlDeclaration's first own feature, and getHdlDeclaration_Name
		// reads it by index 0.
		createEAttribute(hdlDeclarationEClass, HDL_DECLARATION__NAME);
		hdlModuleEClass = createEClass(HDL_MODULE);
		serializedHdlFileEClass = createEClass(SERIALIZED_HDL_FILE);

		// HdlModule inherits the name attribute from HdlDeclaration.
		hdlModuleEClass.getESuperTypes().add(hdlDeclarationEClass);
		initEClass(hdlDeclarationEClass, HdlDeclaration.class, "HdlDeclaration", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The name is an optional single string with no default and is not an ID.
		initEAttribute(getHdlDeclaration_Name(), ecorePackage.getEString(), "name", null, 0, 1, HdlDeclaration.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// HdlDeclaration and HdlModule are abstract interfaces, so SerializedHdlFile is the only
		// class that can be instantiated, matching HdlFactoryImpl.
		initEClass(hdlModuleEClass, HdlModule.class, "HdlModule", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(serializedHdlFileEClass, SerializedHdlFile.class, "SerializedHdlFile", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		createResource(eNS_URI);
	}

	@Override
	public EClass getHdlDeclaration() {
		return hdlDeclarationEClass;
	}

	@Override
	public EAttribute getHdlDeclaration_Name() {
		// The attribute is read from the class rather than kept in a field. This works only after
		// createContents has run, and only while the attribute stays the first feature created for
		// HdlDeclaration.
		return (EAttribute) hdlDeclarationEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getHdlModule() {
		return hdlModuleEClass;
	}

	@Override
	public EClass getSerializedHdlFile() {
		return serializedHdlFileEClass;
	}
}
