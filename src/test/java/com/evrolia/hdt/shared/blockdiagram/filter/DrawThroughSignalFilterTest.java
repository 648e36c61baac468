/*
 * Checks DrawThroughSignalFilter, which is given a map from a SignalBlock to its BlockConnections
 * and then filters an architecture node. After filtering, the signal block is gone and its
 * incoming and outgoing edges are replaced by direct bridges. The helpers build named nodes and
 * edges whose links carry scoping URIs, so the test can read each bridge back by the names of its
 * ends and check which link it took.
 */
package com.evrolia.hdt.shared.blockdiagram.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrolia.hdt.blockdiagram.model.BlockdiagramFactory;
import com.evrolia.hdt.blockdiagram.model.SignalBlock;
import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.Terminal;
import com.evrolia.hdt.shared.blockdiagram.filter.DrawThroughFilter.BlockConnections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class DrawThroughSignalFilterTest {
	private static final GgraphFactory factory = GgraphFactory.eINSTANCE;

	/**
	 * Gives the node a link with this name and a scoping URI whose fragment is the same name; the
	 * edge assertions read the names back.
	 */
	private static <T extends GNode> T named(T node, String name) {
		Link link = factory.createLink();
		link.setName(name);
		link.setScopingUri(URI.createURI("file:/top.vhd#" + name));
		node.setLink(link);
		return node;
	}

	/**
	 * Every edge made here has an unnamed link with the same scoping URI, whose fragment is wire.
	 * A bridge named sig with that URI therefore combines the signal's name with a wire edge's
	 * URI.
	 */
	private static GEdge edge(GNode owner, Terminal source, Terminal target) {
		GEdge edge = factory.createGEdge();
		edge.setLink(factory.createLink());
		edge.getLink().setScopingUri(URI.createURI("file:/top.vhd#wire"));
		edge.setSource(source);
		edge.setTarget(target);
		owner.getEdges().add(edge);
		return edge;
	}

	@Test
	void bridgesTheFirstInputToEveryOutputAndTheOthersToTheFirstOutput() {
		GNode architecture = factory.createGNode();
		SignalBlock signal = named(BlockdiagramFactory.eINSTANCE.createSignalBlock(), "sig");
		GNode x1 = named(factory.createGNode(), "x1");
		GNode x2 = named(factory.createGNode(), "x2");
		GNode y1 = named(factory.createGNode(), "y1");
		GNode y2 = named(factory.createGNode(), "y2");
		architecture.getGroup().addAll(List.of(x1, x2, signal, y1, y2));
		List<GEdge> inputs = new ArrayList<>(List.of(edge(architecture, x1, signal), edge(architecture, x2, signal)));
		List<GEdge> outputs = new ArrayList<>(List.of(edge(architecture, signal, y1), edge(architecture, signal, y2)));

		// With inputs x1, x2 and outputs y1, y2, the expected bridges are x1 to y1, x1 to y2 and
		// x2 to y1. The first input reaches every output and each later input reaches only the
		// first output, giving 2 + 1 = 3 edges rather than 4.
		new DrawThroughSignalFilter(Map.of(signal, new BlockConnections<>(signal, inputs, outputs))).filter(architecture);

		// The signal block is removed from the group, and the other nodes keep their order.
		assertEquals(List.of(x1, x2, y1, y2), architecture.getGroup());
		assertEquals(List.of("x1->y1", "x1->y2", "x2->y1"), architecture.getEdges().stream()
				.map(e -> e.getSource().getLink().getName() + "->" + e.getTarget().getLink().getName())
				.collect(Collectors.toList()));
		// The first bridge takes the signal's name sig but keeps the scoping URI of the original
		// wire edges.
		GEdge bridge = architecture.getEdges().get(0);
		assertEquals("sig", bridge.getLink().getName());
		assertEquals(URI.createURI("file:/top.vhd#wire"), bridge.getLink().getScopingUri());
	}
}
