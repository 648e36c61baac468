/*
 * Builds two block nodes from one EMF package and one class inside it, with generic bindings of
 * equal value, and checks what a HierarchyBlock keeps and how it compares. It holds its statement
 * only as a proxy and reports statement and block by URI. Two blocks for the same statement and
 * block with equal constants are equal and hash alike, and a different width value makes them
 * unequal.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolia.hdt.shared.hierarchy.ConstantsMap;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.IntegerConstant;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.junit.jupiter.api.Test;

class HierarchyBlockTest {

	@Test
	void nodesOfTheSameStatementAndConstantsAreEqualThroughTheirProxies() {
		// any EMF objects in a resource serve as statements and blocks
		Resource resource = new ResourceImpl(URI.createURI("file:/top.vhd"));
		EPackage block = EcoreFactory.eINSTANCE.createEPackage();
		EClass statement = EcoreFactory.eINSTANCE.createEClass();
		statement.setName("s");
		resource.getContents().add(block);
		block.getEClassifiers().add(statement);
		// A generic is keyed by the URI of its declaration; here that URI is a fragment of the
		// same resource.
		URI generic = URI.createURI("file:/top.vhd#width");
		ConstantsMap eight = ConstantsMap.builder().put(generic, IntegerConstant.create(8)).build();
		// NONE is overwritten first by eight and then by a map binding 16 to the same URI, so the
		// later overwrite wins, as the last assertion reads back.
		ConstantsMap sixteen = ConstantsMap.NONE.overwriteWith(eight)
				.overwriteWith(ConstantsMap.builder().put(generic, IntegerConstant.create(16)).build());

		HierarchyBlock body = HierarchyBlock.generateBody(block, statement, eight);
		// A separately built map with the same binding shows that equality rests on the bound
		// values and not on the map instance.
		HierarchyBlock same = HierarchyBlock.generateBody(block, statement,
				ConstantsMap.builder().put(generic, IntegerConstant.create(8)).build());

		assertTrue(body.getStatementProxy().eIsProxy());
		// EMF fragment paths: the class s inside the root package gets //s, and the root package
		// itself gets /.
		assertEquals(URI.createURI("file:/top.vhd#//s"), body.getStatementUri());
		assertEquals(URI.createURI("file:/top.vhd#/"), body.getBlockUri());
		assertEquals(body, same);
		assertEquals(body.hashCode(), same.hashCode());
		assertNotEquals(body, HierarchyBlock.generateBody(block, statement, sixteen));
		assertEquals("16", sixteen.getValue(generic).getValueString());
	}
}
