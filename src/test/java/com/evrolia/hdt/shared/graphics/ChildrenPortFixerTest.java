/*
 * Checks the graph ChildrenPortFixer on GNode trees built by small helpers. node adds a node to a
 * parent's group, edge gives every edge a link named s with one shared scoping URI, and assertEdge
 * checks both ends and that link. The tests cover rerouting an edge whose ends lie in different
 * groups, dropping edges that repeat another, and adding ports on nested groups.
 */
package com.evrolia.hdt.shared.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class ChildrenPortFixerTest {
	private static final GgraphFactory factory = GgraphFactory.eINSTANCE;
	private static final URI SIGNAL = URI.createURI("file:/top.vhd#s");

	/**
	 * A null parent makes a root node with no container.
	 */
	private static GNode node(GNode parent) {
		GNode node = factory.createGNode();
		if (parent != null) {
			parent.getGroup().add(node);
		}
		return node;
	}

	/**
	 * Each edge gets its own Link object, equal in name and scoping URI to all the others, so only
	 * the ends tell edges apart.
	 */
	private static GEdge edge(GNode owner, Terminal source, Terminal target) {
		Link link = factory.createLink();
		link.setName("s");
		link.setScopingUri(SIGNAL);
		GEdge edge = factory.createGEdge();
		edge.setLink(link);
		edge.setSource(source);
		edge.setTarget(target);
		owner.getEdges().add(edge);
		return edge;
	}

	private static void assertEdge(GEdge edge, Terminal source, Terminal target) {
		assertSame(source, edge.getSource());
		assertSame(target, edge.getTarget());
		assertEquals("s", edge.getLink().getName());
		assertEquals(SIGNAL, edge.getLink().getScopingUri());
	}

	@Test
	void routesAnEdgeBetweenGroupsThroughTheGroupsAndDropsItsDuplicate() {
		GNode top = node(null);
		GNode left = node(top);
		GNode a = node(left);
		GNode right = node(top);
		GNode b = node(right);
		GEdge edge = edge(top, a, b);
		// A second edge with the same ends and an equal link; the fixer is expected to drop it and
		// keep the first.
		edge(top, a, b);

		new ChildrenPortFixer().fixPorts(top);

		assertEquals(1, top.getEdges().size());
		// The original edge stays at top level, now running from left to right. left owns a new
		// edge from a to itself, and right owns one from itself to b.
		assertEdge(top.getEdges().get(0), left, right);
		assertSame(edge, top.getEdges().get(0));
		assertEquals(1, left.getEdges().size());
		assertEdge(left.getEdges().get(0), a, left);
		assertEquals(1, right.getEdges().size());
		assertEdge(right.getEdges().get(0), right, b);
	}

	@Test
	void dropsAnEdgeWhoseEndsAreNamedAsTheEndsOfAnother() {
		GNode top = node(null);
		GNode[] ends = new GNode[4];
		for (int i = 0; i < ends.length; i++) {
			ends[i] = node(top);
			ends[i].setLink(factory.createLink());
			// Nodes 0 and 2 are named a and nodes 1 and 3 are named b, so the second edge joins
			// ends named like the first one's.
			ends[i].getLink().setName(i % 2 == 0 ? "a" : "b");
		}
		edge(top, ends[0], ends[1]);
		edge(top, ends[2], ends[3]);

		new ChildrenPortFixer().fixPorts(top);

		assertEquals(1, top.getEdges().size());
		// Only the first edge, in insertion order, survives.
		assertEdge(top.getEdges().get(0), ends[0], ends[1]);
	}

	@Test
	void addsPortsOnNestedGroupsAndLiftsThePortOfTheUngroupedNode() {
		GNode top = node(null);
		GNode outer = node(top);
		GNode inner = node(outer);
		GNode a = node(inner);
		GNode right = node(top);
		GNode b = node(right);
		GEdge edge = edge(top, a, b);

		new ChildrenPortFixer().fixPorts(top);

		// a itself gets no port; inner and outer each get one, and inner's port carries the
		// signal's scoping URI. The path runs from a to innerPort, then to outerPort, and the
		// reused original edge goes from outerPort to right. right, which sits directly under top,
		// reaches b without a port.
		assertTrue(a.getPorts().isEmpty());
		GPort innerPort = inner.getPorts().get(0);
		GPort outerPort = outer.getPorts().get(0);
		assertEquals(SIGNAL, innerPort.getLink().getScopingUri());
		assertEdge(edge, outerPort, right);
		assertEdge(inner.getEdges().get(0), innerPort, outerPort);
		assertEdge(a.getEdges().get(0), a, innerPort);
		assertEdge(right.getEdges().get(0), right, b);
		assertEquals(1, top.getEdges().size());
	}
}
