package com.evrolia.hdt.shared.validation;

import java.util.Map;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EObjectValidator;
import org.eclipse.xtext.validation.CompositeEValidator;

/**
 * The default validator of a {@link NoDanglingReferenceCompositeEValidator}: EMF's checks of every object, without
 * those that the default of a {@link CompositeEValidator} leaves to the linker (unresolved proxies, circular
 * containment), and without the check for dangling references: linked targets may sit in resources that are not
 * loaded, so a reference to an object outside of any resource is no error here.
 */
class DanglingReferenceValidator extends EObjectValidator {

	/**
	 * @param composite
	 *            the composite validator this one is the default of
	 */
	DanglingReferenceValidator(CompositeEValidator composite) {
	}

	@Override
	public boolean validate_EveryProxyResolves(EObject eObject, DiagnosticChain diagnostics,
			Map<Object, Object> context) {
		return true;
	}

	@Override
	public boolean validate_NoCircularContainment(EObject eObject, DiagnosticChain diagnostics,
			Map<Object, Object> context) {
		return true;
	}

	@Override
	public boolean validate_EveryReferenceIsContained(EObject eObject, DiagnosticChain diagnostics,
			Map<Object, Object> context) {
		return true;
	}

}
