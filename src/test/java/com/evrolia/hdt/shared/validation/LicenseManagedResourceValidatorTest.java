/*
 * Loads a grammar that contains a syntax error and runs LicenseManagedResourceValidator over it
 * twice. The first run must report the syntax error; the second runs with a
 * SuppressErrorsPropertyAdapter on the resource set that matches this resource's URI and must
 * report nothing.
 */
package com.evrolia.hdt.shared.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolia.hdt.shared.resource.SuppressErrorsPropertyAdapter;
import com.google.inject.Injector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.XtextStandaloneSetup;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.validation.CheckMode;
import org.eclipse.xtext.validation.Issue;
import org.junit.jupiter.api.Test;

class LicenseManagedResourceValidatorTest {

	/**
	 * Without the licence of the limited language-server edition every issue is kept; a resource whose errors the
	 * resource set suppresses gets none.
	 */
	@Test
	void keepsAllIssuesUnlessSuppressed() throws IOException {
		Injector injector = new XtextStandaloneSetup().createInjectorAndDoEMFRegistration();
		XtextResourceSet resourceSet = injector.getInstance(XtextResourceSet.class);
		Resource resource = resourceSet.createResource(URI.createURI("memory:/a.xtext"));
		// The doubled semicolon after the rule is the syntax error that the first validation must
		// find.
		resource.load(new ByteArrayInputStream("grammar a.A\nA: 'a' ;;\n".getBytes(StandardCharsets.UTF_8)), Map.of());
		LicenseManagedResourceValidator validator = injector.getInstance(LicenseManagedResourceValidator.class);

		List<Issue> issues = validator.validate(resource, CheckMode.ALL, CancelIndicator.NullImpl);
		// The message supplier prints the issues if the assertion fails.
		assertTrue(issues.stream().anyMatch(Issue::isSyntaxError), issues::toString);

		// A lambda can serve as the adapter, taking a URI and answering whether that resource's
		// errors are suppressed; here that is this resource only.
		SuppressErrorsPropertyAdapter suppress = uri -> uri.equals(resource.getURI());
		// The adapter is added only after the first validation, so only the second run sees it,
		// through the resource's resource set.
		resourceSet.eAdapters().add(suppress);
		assertEquals(List.of(), validator.validate(resource, CheckMode.ALL, CancelIndicator.NullImpl));
	}
}
