/*
 * Physical unit described by its name text and the EMF URI of the declaration it comes from. The
 * of factories read the cleaned unit name from a physical type declaration or from a derived unit
 * declaration, each through its matching EReference. They pair that name with the declaration's
 * URI through create, and toString yields the text alone.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.vhdl.vhdl.DerivedUnitDeclaration;
import com.evrolia.hdt.vhdl.vhdl.RangeConstraintOrPhysicalTypeDeclaration;
import com.evrolia.hdt.vhdl.vhdl.VhdlPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.EcoreUtil2;
import org.jspecify.nullness.Nullable;

public abstract class PhysicalUnit {
	
	/**
	 * Looked up once from the VHDL package singleton; each one tells cleanText which feature's
	 * source text to read.
	 */
	private static final EReference unitNameReference = VhdlPackage.eINSTANCE.getRangeConstraintOrPhysicalTypeDeclaration_UnitName();
	private static final EReference derivedUnitNameReference = VhdlPackage.eINSTANCE.getDerivedUnitDeclaration_DerivedUnitName();
	
	/**
	 * Built with a null declaration URI and empty text.
	 */
	public static final PhysicalUnit NO_UNIT = PhysicalUnit.create(null, "");

	public static PhysicalUnit create(URI declarationUri, String text) {
		return new SimplePhysicalUnit(declarationUri, text);
	}

	public static PhysicalUnit of(RangeConstraintOrPhysicalTypeDeclaration physicalTypeDeclaration) {
		// Fails fast with NullPointerException before the node model is read.
		Preconditions.checkNotNull(physicalTypeDeclaration);

		String unitName = HdtNodeModelUtils.cleanText(physicalTypeDeclaration, unitNameReference);

		return create(EcoreUtil2.getURI(physicalTypeDeclaration), unitName);
	}

	public static PhysicalUnit of(DerivedUnitDeclaration derivedUnitDeclaration) {
		Preconditions.checkNotNull(derivedUnitDeclaration);

		String unitName = HdtNodeModelUtils.cleanText(derivedUnitDeclaration, derivedUnitNameReference);

		return create(EcoreUtil2.getURI(derivedUnitDeclaration), unitName);
	}

	/**
	 * Return the EMF URI of the declaration that the primary type goes back to.
	 * 
	 * @return The primary type declaration URI reference.
	 */
	public abstract @Nullable URI baseTypeDeclaration();

	public abstract String text();

	@Override
	public String toString() {
		return text();
	}
}
