package com.evrolia.hdt.graphics.ggraph;

import org.eclipse.emf.common.util.EList;

/**
 * A node of the graph; it contains its ports, the nodes grouped inside it and the edges drawn inside it.
 */
public interface GNode extends Terminal {

	EList<GNode> getGroup();

	EList<GPort> getPorts();

	EList<GEdge> getEdges();

	/**
	 * @return true if this node groups other nodes
	 */
	boolean isGrouped();
}
