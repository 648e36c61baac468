package com.evrolia.hdt.graphics.ggraph;

import com.evrolia.hdt.graphics.ggraph.impl.GgraphPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;

/**
 * The graph model of the diagrams, built by hand.
 */
public interface GgraphPackage extends EPackage {

	String eNAME = "ggraph";

	String eNS_URI = "http://www.evrolia.com/hdt/graphics/ggraph";

	String eNS_PREFIX = "ggraph";

	GgraphPackage eINSTANCE = GgraphPackageImpl.init();

	int LINKABLE = 0;
	int LINKABLE__LINK = 0;
	int TERMINAL = 1;
	int GNODE = 2;
	int GNODE__GROUP = 1;
	int GNODE__PORTS = 2;
	int GNODE__EDGES = 3;
	int GPORT = 3;
	int GPORT__DIRECTION = 1;
	int GPORT__OPEN = 2;
	int GPORT__HIDE = 3;
	int GEDGE = 4;
	int GEDGE__SOURCE = 1;
	int GEDGE__TARGET = 2;
	int GEDGE__HIDE = 3;
	int GEDGE__BUS = 4;
	int LINK = 5;
	int LINK__NAME = 0;
	int LINK__SCOPING_URI = 1;
	int LINK__NAVIGATION_URI = 2;
	int PORT_DIRECTION = 6;
	int URI_DATA_TYPE = 7;

	EClass getLinkable();

	EClass getTerminal();

	EClass getGNode();

	EClass getGPort();

	EClass getGEdge();

	EClass getLink();

	EEnum getPortDirection();

	EDataType getURI();
}
