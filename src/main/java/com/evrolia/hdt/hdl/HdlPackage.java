/*
 * Names the HDL package and numbers its classes and features.
 */
package com.evrolia.hdt.hdl;

import com.evrolia.hdt.hdl.impl.HdlPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The base model that the VHDL and Verilog models share.
 */
public interface HdlPackage extends EPackage {

	String eNAME = "hdl";

	String eNS_URI = "http://www.evrolia.com/hdt/hdl";

	String eNS_PREFIX = "hdl";

	HdlPackage eINSTANCE = HdlPackageImpl.init();

	/**
	 * The classifier IDs follow the order in which HdlPackageImpl creates the classes.
	 * HDL_DECLARATION__NAME is the feature ID of the name attribute within HdlDeclaration.
	 */
	int HDL_DECLARATION = 0;
	int HDL_DECLARATION__NAME = 0;
	int HDL_MODULE = 1;
	int SERIALIZED_HDL_FILE = 2;

	EClass getHdlDeclaration();

	EAttribute getHdlDeclaration_Name();

	EClass getHdlModule();

	EClass getSerializedHdlFile();
}
