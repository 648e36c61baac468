/*
 * Builds the VHDL EMF package at runtime with only the classes and references that the shared
 * layer reads. It registers the package under its namespace URI and hands the same instance to
 * later callers. init creates the contents, freezes the package and puts it in the global
 * registry; the getters then read the references back from the created classes. Class and feature
 * ids come from the constants in VhdlPackage.
 */
package com.evrolia.hdt.vhdl.vhdl.impl;

import com.evrolia.hdt.hdl.HdlPackage;
import com.evrolia.hdt.vhdl.vhdl.ComponentDeclaration;
import com.evrolia.hdt.vhdl.vhdl.DerivedUnitDeclaration;
import com.evrolia.hdt.vhdl.vhdl.EntityInstantiationStatement;
import com.evrolia.hdt.vhdl.vhdl.RangeConstraintOrPhysicalTypeDeclaration;
import com.evrolia.hdt.vhdl.vhdl.VhdlPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The VHDL package, built by hand with the classes and features that the shared layer reads.
 */
public class VhdlPackageImpl extends EPackageImpl implements VhdlPackage {

	private EClass architectureDeclarationEClass;
	private EClass instantiationStatementEClass;
	private EClass entityInstantiationStatementEClass;
	private EClass rangeConstraintOrPhysicalTypeDeclarationEClass;
	private EClass derivedUnitDeclarationEClass;

	/**
	 * Private, so instances come only from init. The package is built with a plain Ecore factory
	 * rather than a generated one.
	 */
	private VhdlPackageImpl() {
		super(eNS_URI, EcoreFactory.eINSTANCE.createEFactory());
	}

	public static VhdlPackage init() {
		// A package already in the registry is returned as is, so repeated calls share one
		// instance with eINSTANCE.
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof VhdlPackage) {
			return (VhdlPackage) registered;
		}
		VhdlPackageImpl thePackage = new VhdlPackageImpl();
		thePackage.createContents();
		// Contents must exist before freezing, and the package is frozen before it is published in
		// the registry.
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	private void createContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		// Architectures, packages and components all get the HDL declaration class as their
		// supertype, so code that handles HDL declarations also accepts them.
		EClass hdlDeclaration = HdlPackage.eINSTANCE.getHdlDeclaration();

		// createEClass takes the class id from VhdlPackage, for example 66 for architectures. The
		// name and flags are set afterwards by initEClass.
		architectureDeclarationEClass = createEClass(ARCHITECTURE_DECLARATION);
		architectureDeclarationEClass.getESuperTypes().add(hdlDeclaration);
		// The instance class is null, so architecture and package objects have no Java interface
		// in this model.
		initEClass(architectureDeclarationEClass, null, "ArchitectureDeclaration", !IS_ABSTRACT, !IS_INTERFACE,
				!IS_GENERATED_INSTANCE_CLASS);
		EClass packageDeclarationEClass = createEClass(PACKAGE_DECLARATION);
		packageDeclarationEClass.getESuperTypes().add(hdlDeclaration);
		initEClass(packageDeclarationEClass, null, "PackageDeclaration", !IS_ABSTRACT, !IS_INTERFACE,
				!IS_GENERATED_INSTANCE_CLASS);
		EClass componentDeclarationEClass = createEClass(COMPONENT_DECLARATION);
		componentDeclarationEClass.getESuperTypes().add(hdlDeclaration);
		initEClass(componentDeclarationEClass, ComponentDeclaration.class, "ComponentDeclaration", IS_ABSTRACT,
				IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		instantiationStatementEClass = createEClass(INSTANTIATION_STATEMENT);
		// Creates the reference with feature id 0. Its name, type and flags are set later by
		// initReference, once the owning class has been initialised.
		createEReference(instantiationStatementEClass, INSTANTIATION_STATEMENT__PATH);
		initEClass(instantiationStatementEClass, null, "InstantiationStatement", IS_ABSTRACT, !IS_INTERFACE,
				!IS_GENERATED_INSTANCE_CLASS);
		initReference(getInstantiationStatement_Path(), "path");
		entityInstantiationStatementEClass = createEClass(ENTITY_INSTANTIATION_STATEMENT);
		// Entity instantiation extends the instantiation class, so it inherits path, and its own
		// architectureName reference gets feature id 1.
		entityInstantiationStatementEClass.getESuperTypes().add(instantiationStatementEClass);
		createEReference(entityInstantiationStatementEClass, ENTITY_INSTANTIATION_STATEMENT__ARCHITECTURE_NAME);
		initEClass(entityInstantiationStatementEClass, EntityInstantiationStatement.class, "EntityInstantiationStatement",
				IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initReference(getEntityInstantiationStatement_ArchitectureName(), "architectureName");

		rangeConstraintOrPhysicalTypeDeclarationEClass = createEClass(RANGE_CONSTRAINT_OR_PHYSICAL_TYPE_DECLARATION);
		createEReference(rangeConstraintOrPhysicalTypeDeclarationEClass,
				RANGE_CONSTRAINT_OR_PHYSICAL_TYPE_DECLARATION__UNIT_NAME);
		initEClass(rangeConstraintOrPhysicalTypeDeclarationEClass, RangeConstraintOrPhysicalTypeDeclaration.class,
				"RangeConstraintOrPhysicalTypeDeclaration", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initReference(getRangeConstraintOrPhysicalTypeDeclaration_UnitName(), "unitName");
		derivedUnitDeclarationEClass = createEClass(DERIVED_UNIT_DECLARATION);
		createEReference(derivedUnitDeclarationEClass, DERIVED_UNIT_DECLARATION__DERIVED_UNIT_NAME);
		initEClass(derivedUnitDeclarationEClass, DerivedUnitDeclaration.class, "DerivedUnitDeclaration", IS_ABSTRACT,
				IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initReference(getDerivedUnitDeclaration_DerivedUnitName(), "derivedUnitName");
		// Puts the package in a resource under its namespace URI, so its classes get URIs within
		// that resource.
		createResource(eNS_URI);
	}

	private void initReference(EReference reference, String name) {
		// Every reference is single-valued (bounds 0 to 1) and typed as any EObject. Each is a
		// containment reference (IS_COMPOSITE), so the target is owned by the referring object,
		// and proxies are not resolved.
		initEReference(reference, ecorePackage.getEObject(), null, name, null, 0, 1, null, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
	}

	private static EReference firstReference(EClass eClass) {
		// Every class that this is called on creates exactly one reference of its own, so index 0
		// is that reference.
		return (EReference) eClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getArchitectureDeclaration() {
		return architectureDeclarationEClass;
	}

	@Override
	public EReference getInstantiationStatement_Path() {
		return firstReference(instantiationStatementEClass);
	}

	@Override
	public EReference getEntityInstantiationStatement_ArchitectureName() {
		// getEStructuralFeatures lists only the class's own features, so index 0 is
		// architectureName rather than the inherited path.
		return firstReference(entityInstantiationStatementEClass);
	}

	@Override
	public EReference getRangeConstraintOrPhysicalTypeDeclaration_UnitName() {
		return firstReference(rangeConstraintOrPhysicalTypeDeclarationEClass);
	}

	@Override
	public EReference getDerivedUnitDeclaration_DerivedUnitName() {
		return firstReference(derivedUnitDeclarationEClass);
	}
}
