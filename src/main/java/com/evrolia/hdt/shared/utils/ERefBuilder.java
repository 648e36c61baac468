package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.hdl.HdlPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;

/**
 * Construct a new reference to the requested {@link EClass}.
 * <p>
 * For the HdlDeclaration class (or no class) the shared
 * {@link #HdlDeclarationRef} is returned; a new {@link EReference} is created
 * for any other {@link EClass}.
 */
public final class ERefBuilder implements EvroliaUtils {

	private static final EClass hdlDeclarationClass = HdlPackage.eINSTANCE.getHdlDeclaration();

	public static final EReference HdlDeclarationRef = createReference(hdlDeclarationClass);

	private ERefBuilder() {
		// Only static methods
	}

	public static EReference of(final EClass type) {
		if (null == type || type == hdlDeclarationClass) {
			return HdlDeclarationRef;
		}
		return createReference(type);
	}

	private static EReference createReference(final EClass type) {
		final EReference it = EcoreFactory.eINSTANCE.createEReference();
		it.setEType(type);
		return it;
	}
}
