/*
 * Loads a small Xtext grammar into an HdtResource and replaces the linked rule of one rule call
 * with a proxy. The proxy's URI is an IndexedURI that carries the index of lazy proxy information
 * recorded on the resource, the text offset of the reference, and an encoded identifier.
 * RichLazyURIEncoder must read each part back, and reading the reference, through the getter or
 * the resource set, must resolve the proxy to the same rule the parser linked.
 */
package com.evrolia.hdt.shared.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.Grammar;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.XtextPackage;
import org.eclipse.xtext.XtextStandaloneSetup;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.junit.jupiter.api.Test;

class HdtResourceTest {

	/**
	 * A reference that holds a rich lazy proxy (an IndexedURI into the proxy information of its resource) resolves
	 * through the resource's linking service when it is read.
	 */
	@Test
	void resolvesRichLazyProxyOnAccess() throws IOException {
		// The standalone setup registers the Xtext grammar language and yields an injector for its
		// services.
		Injector injector = new XtextStandaloneSetup().createInjectorAndDoEMFRegistration();
		XtextResourceSet resourceSet = injector.getInstance(XtextResourceSet.class);
		HdtResource resource = new HdtResource();
		// The resource is created directly, so its dependencies, such as the linking service the
		// proxy resolves through, are injected by hand before it is loaded.
		injector.injectMembers(resource);
		resource.setURI(URI.createURI("memory:/a.xtext"));
		resourceSet.getResources().add(resource);
		// Rule A calls Second, so A's alternatives are a single RuleCall whose rule reference is
		// the one turned into a proxy below.
		String text = "grammar a.A\nA: Second;\nSecond: A;\n";
		resource.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		Grammar grammar = (Grammar) resource.getContents().get(0);
		AbstractRule second = GrammarUtil.findRuleForName(grammar, "Second");
		RuleCall call = (RuleCall) grammar.getRules().get(0).getAlternatives();
		// The node of the rule reference gives the offset of Second; the first occurrence of that
		// text in the grammar.
		INode node = NodeModelUtils.findNodesForFeature(call, XtextPackage.Literals.RULE_CALL__RULE).get(0);

		// Records the call, feature and node on the resource and returns the index that the proxy
		// URI refers back to; after this, referenceCount reads 1.
		int index = resource.addLazyProxyInformation(call, XtextPackage.Literals.RULE_CALL__RULE, node);
		// The identifier follows a bar and is percent-encoded, so %20 reads back as a space.
		IndexedURI proxyUri = IndexedURI.create(resource.getURI(), index, node.getOffset(), "|Sec%20ond");
		// The proxy is a parser rule, a type the rule feature accepts; only its URI leads to the
		// target.
		InternalEObject proxy = (InternalEObject) EcoreUtil.create(XtextPackage.Literals.PARSER_RULE);
		proxy.eSetProxyURI(proxyUri);
		call.eSet(XtextPackage.Literals.RULE_CALL__RULE, proxy);

		assertEquals(index, RichLazyURIEncoder.index(proxyUri));
		assertEquals(text.indexOf("Second;"), RichLazyURIEncoder.lexicalPosition(proxyUri));
		assertEquals("Sec ond", RichLazyURIEncoder.decodeIdentifier(proxyUri));
		assertTrue(RichLazyURIEncoder.isLazyLinkingProxyFragment(proxyUri));
		assertEquals(1, resource.referenceCount());
		assertEquals(node.getOffset(), resource.referencePosition(index));

		// Reading without resolving returns the proxy itself and not the rule.
		assertNotSame(second, call.eGet(XtextPackage.Literals.RULE_CALL__RULE, false));
		// The generated getter resolves, and returns the very rule the parser linked.
		assertSame(second, call.getRule());
		// The resource set resolves the same URI to the same rule without loading on demand.
		assertSame(second, resourceSet.getEObject(proxyUri, false));
	}
}
