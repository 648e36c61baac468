/*
 * Builds three naming conventions, each from a declaration class, a regex parameter name and a
 * display string. NamingConventionInfos must keep them in insertion order, list each parameter
 * name once, and look up the display string and the parameter by class.
 */
package com.evrolia.hdt.shared.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.ENamedElement;
import org.junit.jupiter.api.Test;

class NamingConventionInfosTest {

	/** The conventions keep their order and are found by declaration class. */
	@Test
	void indexesConventionsByDeclarationClass() {
		NamingConventionInfos infos = NamingConventionInfos.builder()
				.add(EClass.class, "classRegex", "classes")
				.add(ENamedElement.class, "nameRegex", "named elements")
				.add(EClassifier.class, "nameRegex", "classifiers")
				.build();

		assertEquals(3, infos.size());
		assertEquals(List.of(EClass.class, ENamedElement.class, EClassifier.class), infos.declarations().asList());
		// nameRegex is given twice but listed once, after classRegex as first added.
		assertEquals(List.of("classRegex", "nameRegex"), infos.regexParameters().asList());
		assertEquals("named elements", infos.displayString(ENamedElement.class));
		assertEquals("classRegex", infos.regexParameter(EClass.class));
	}
}
