/*
 * Exercises the block-diagram ChildrenPortFixer and EMF copying on a BlockDiagram whose single
 * architecture node groups one generate-statement block and one plain statement block. The first
 * test gives the architecture an edge between children of the two blocks and checks how fixPorts
 * reroutes it. The second test checks that EcoreUtil.copy keeps the concrete block types and the
 * edge.
 */
package com.evrolia.hdt.shared.blockdiagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolia.hdt.blockdiagram.model.BlockDiagram;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramFactory;
import com.evrolia.hdt.blockdiagram.model.GenerateStatementBlock;
import com.evrolia.hdt.blockdiagram.model.StatementBlock;
import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.Link;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

class ChildrenPortFixerTest {

	@Test
	void routesEdgesOfEachArchitectureThroughGenerateBlocksButNotThroughStatementBlocks() {
		BlockdiagramFactory factory = BlockdiagramFactory.eINSTANCE;
		BlockDiagram diagram = factory.createBlockDiagram();
		GNode architecture = GgraphFactory.eINSTANCE.createGNode();
		diagram.getArchitectures().add(architecture);
		// Both blocks are held as GNode, so they sit in the architecture's group like any other
		// node.
		GNode generate = factory.createGenerateStatementBlock();
		GNode statement = factory.createStatementBlock();
		architecture.getGroup().add(generate);
		architecture.getGroup().add(statement);
		GNode a = GgraphFactory.eINSTANCE.createGNode();
		GNode b = GgraphFactory.eINSTANCE.createGNode();
		generate.getGroup().add(a);
		statement.getGroup().add(b);
		Link link = GgraphFactory.eINSTANCE.createLink();
		link.setName("s");
		GEdge edge = GgraphFactory.eINSTANCE.createGEdge();
		edge.setLink(link);
		// The bus flag is set so the test can check that the inner edge made by the fixer carries
		// it over.
		edge.setBus(true);
		edge.setSource(a);
		edge.setTarget(b);
		architecture.getEdges().add(edge);

		// Only the diagram is passed in; every expectation below concerns edges inside its
		// architecture.
		new ChildrenPortFixer().fixPorts(diagram);

		// The outer edge now starts at the generate block instead of at a. Its target b stays as
		// it was, because the statement block is not rerouted through.
		assertSame(generate, edge.getSource());
		assertSame(b, edge.getTarget());
		assertEquals(1, generate.getEdges().size());
		// The piece from a to the block boundary becomes a new edge owned by the generate block,
		// with the link name s and the bus flag copied.
		GEdge inner = generate.getEdges().get(0);
		assertSame(a, inner.getSource());
		assertSame(generate, inner.getTarget());
		assertEquals("s", inner.getLink().getName());
		assertTrue(inner.isBus());
		assertTrue(statement.getEdges().isEmpty());
		// The rerouting ends on the block node itself: no GPort is added to a or to the generate
		// block.
		assertTrue(a.getPorts().isEmpty() && generate.getPorts().isEmpty());
	}

	@Test
	void aCopiedDiagramKeepsTheTypesOfItsNodesAndBlocks() {
		BlockdiagramFactory factory = BlockdiagramFactory.eINSTANCE;
		BlockDiagram diagram = factory.createBlockDiagram();
		GNode architecture = GgraphFactory.eINSTANCE.createGNode();
		diagram.getArchitectures().add(architecture);
		architecture.getGroup().add(factory.createGenerateStatementBlock());
		architecture.getGroup().add(factory.createStatementBlock());
		architecture.getEdges().add(GgraphFactory.eINSTANCE.createGEdge());

		// The copy is expected to keep the GenerateStatementBlock and StatementBlock subclasses in
		// their original group order, together with the single edge.
		BlockDiagram copy = EcoreUtil.copy(diagram);

		GNode copiedArchitecture = copy.getArchitectures().get(0);
		assertInstanceOf(GenerateStatementBlock.class, copiedArchitecture.getGroup().get(0));
		assertInstanceOf(StatementBlock.class, copiedArchitecture.getGroup().get(1));
		assertEquals(1, copiedArchitecture.getEdges().size());
	}
}
