package com.evrolia.hdt.vhdl.vhdl;

import com.evrolia.hdt.vhdl.vhdl.impl.VhdlPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The VHDL model: the classes and features that the shared layer reads.
 */
public interface VhdlPackage extends EPackage {

	String eNAME = "vhdl";

	String eNS_URI = "http://www.evrolia.com/hdt/vhdl";

	String eNS_PREFIX = "vhdl";

	VhdlPackage eINSTANCE = VhdlPackageImpl.init();

	/** An architecture body; the index data records the components that it declares. */
	int ARCHITECTURE_DECLARATION = 66;

	/** A package; the index data records the components that it declares. */
	int PACKAGE_DECLARATION = 112;

	int COMPONENT_DECLARATION = 128;

	int INSTANTIATION_STATEMENT = 140;

	int INSTANTIATION_STATEMENT__PATH = 0;

	int ENTITY_INSTANTIATION_STATEMENT = 142;

	int ENTITY_INSTANTIATION_STATEMENT__ARCHITECTURE_NAME = 1;

	int RANGE_CONSTRAINT_OR_PHYSICAL_TYPE_DECLARATION = 150;

	int RANGE_CONSTRAINT_OR_PHYSICAL_TYPE_DECLARATION__UNIT_NAME = 0;

	int DERIVED_UNIT_DECLARATION = 151;

	int DERIVED_UNIT_DECLARATION__DERIVED_UNIT_NAME = 0;

	EClass getArchitectureDeclaration();

	EReference getInstantiationStatement_Path();

	EReference getEntityInstantiationStatement_ArchitectureName();

	EReference getRangeConstraintOrPhysicalTypeDeclaration_UnitName();

	EReference getDerivedUnitDeclaration_DerivedUnitName();
}
