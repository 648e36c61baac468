/*
 * Declares the graph metamodel's name, namespace URI, prefix, shared instance and EClass
 * accessors, together with its class and feature IDs.
 */
package com.evrolia.hdt.graphics.ggraph;

import com.evrolia.hdt.graphics.ggraph.impl.GgraphPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The graph model of the diagrams, built by hand.
 */
public interface GgraphPackage extends EPackage {

	String eNAME = "ggraph";

	String eNS_URI = "http://www.evrolia.com/hdt/graphics/ggraph";

	String eNS_PREFIX = "ggraph";

	GgraphPackage eINSTANCE = GgraphPackageImpl.init();

	/**
	 * Class IDs run from 0 to 5; GNode's own list features start at 1 because ID 0 is the link
	 * feature it gets from Linkable.
	 */
	int LINKABLE = 0;
	int LINKABLE__LINK = 0;
	int TERMINAL = 1;
	int GNODE = 2;
	int GNODE__GROUP = 1;
	int GNODE__PORTS = 2;
	int GNODE__EDGES = 3;
	int GPORT = 3;
	int GEDGE = 4;
	int LINK = 5;

	EClass getGNode();

	EClass getGPort();

	EClass getGEdge();

	EClass getLink();
}
