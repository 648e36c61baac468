/*
 * Builds a minimal Ecore model, one class with a reference to its own type, and an instance whose
 * reference points to an instance held in no resource. It validates that object once with Xtext's
 * CompositeEValidator and once with NoDanglingReferenceCompositeEValidator, and compares the
 * results and the diagnostics each collects.
 */
package com.evrolia.hdt.shared.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import java.util.HashMap;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EObjectValidator;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.XtextStandaloneSetup;
import org.eclipse.xtext.validation.CompositeEValidator;
import org.junit.jupiter.api.Test;

class NoDanglingReferenceCompositeEValidatorTest {

	/** A reference to an object outside of any resource is reported by Xtext's default, but not here. */
	@Test
	void acceptsDanglingReferences() {
		// The standalone setup prepares the injector that supplies both validators.
		Injector injector = new XtextStandaloneSetup().createInjectorAndDoEMFRegistration();
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		EClass node = EcoreFactory.eINSTANCE.createEClass();
		EReference target = EcoreFactory.eINSTANCE.createEReference();
		target.setName("target");
		// The reference's type is its own class, so one instance of node can point at another.
		target.setEType(node);
		node.getEStructuralFeatures().add(target);
		ePackage.getEClassifiers().add(node);
		EObject source = EcoreUtil.create(node);
		// Only source is put into a resource; the target created on the next line is in none,
		// which leaves the reference dangling.
		new ResourceImpl(URI.createURI("memory:/a.model")).getContents().add(source);
		source.eSet(target, EcoreUtil.create(node));

		BasicDiagnostic reported = new BasicDiagnostic();
		// Validation fails, and each validator gets fresh diagnostics and an empty context map so
		// the two results stay apart.
		assertFalse(injector.getInstance(CompositeEValidator.class).validate(node, source, reported, new HashMap<>()));
		// The first diagnostic carries EMF's code for a reference to an object outside any
		// resource.
		assertEquals(EObjectValidator.EOBJECT__EVERY_REFERENCE_IS_CONTAINED, reported.getChildren().get(0).getCode());

		BasicDiagnostic diagnostics = new BasicDiagnostic();
		// The same object and context pass here.
		assertTrue(injector.getInstance(NoDanglingReferenceCompositeEValidator.class).validate(node, source,
				diagnostics, new HashMap<>()));
		// Not even a warning is collected; on failure the message shows what was.
		assertEquals(0, diagnostics.getChildren().size(), diagnostics::toString);
	}
}
