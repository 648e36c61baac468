/*
 * Builds the Ecore metadata of the graph model and registers it under its namespace URI. init
 * first looks in the global package registry and returns a package already there; otherwise it
 * creates the classes and their references, links the supertypes, fills in the classes and the
 * containment references, freezes the package and registers it. The EClass fields are filled only
 * by createContents, so the getters return null on an instance that init has not finished.
 * Linkable sits at the root: Terminal and GEdge extend it, and GNode and GPort extend Terminal.
 */
package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.Linkable;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The graph package, built by hand.
 */
public class GgraphPackageImpl extends EPackageImpl implements GgraphPackage {

	private EClass linkableEClass;
	private EClass terminalEClass;
	private EClass gNodeEClass;
	private EClass gPortEClass;
	private EClass gEdgeEClass;
	private EClass linkEClass;

	private GgraphPackageImpl() {
		super(eNS_URI, GgraphFactory.eINSTANCE);
	}

	public static GgraphPackage init() {
		// A repeated call, or a call after a package was already registered under the namespace
		// URI, gets the registered package instead of building new classes.
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof GgraphPackage) {
			return (GgraphPackage) registered;
		}
		GgraphPackageImpl thePackage = new GgraphPackageImpl();
		thePackage.createContents();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	private void createContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		linkableEClass = createEClass(LINKABLE);
		createEReference(linkableEClass, LINKABLE__LINK);
		terminalEClass = createEClass(TERMINAL);
		gNodeEClass = createEClass(GNODE);
		createEReference(gNodeEClass, GNODE__GROUP);
		createEReference(gNodeEClass, GNODE__PORTS);
		createEReference(gNodeEClass, GNODE__EDGES);
		gPortEClass = createEClass(GPORT);
		gEdgeEClass = createEClass(GEDGE);
		linkEClass = createEClass(LINK);

		// Terminal inherits the link reference from Linkable and passes it on to GNode and GPort;
		// GEdge gets it directly from Linkable.
		terminalEClass.getESuperTypes().add(linkableEClass);
		gNodeEClass.getESuperTypes().add(terminalEClass);
		gPortEClass.getESuperTypes().add(terminalEClass);
		gEdgeEClass.getESuperTypes().add(linkableEClass);

		// the containment references only: EMF reads them to find, name and remove contained objects
		initEClass(linkableEClass, Linkable.class, "Linkable", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Every Linkable, and so every node, port and edge, may contain at most one Link: the
		// lower bound is 0 and the upper bound is 1.
		containment(linkableEClass, 0, linkEClass, "link", 1, Linkable.class);
		initEClass(terminalEClass, Terminal.class, "Terminal", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(gNodeEClass, GNode.class, "GNode", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A node may contain any number of nodes, ports and edges, since -1 is EMF's unbounded
		// upper bound. Indexes 0 to 2 follow the order in which the three references were created
		// for GNode above.
		containment(gNodeEClass, 0, gNodeEClass, "group", -1, GNode.class);
		containment(gNodeEClass, 1, gPortEClass, "ports", -1, GNode.class);
		containment(gNodeEClass, 2, gEdgeEClass, "edges", -1, GNode.class);
		initEClass(gPortEClass, GPort.class, "GPort", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(gEdgeEClass, GEdge.class, "GEdge", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(linkEClass, Link.class, "Link", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Puts the package into a resource with the namespace URI, so each class gets a URI under
		// that namespace.
		createResource(eNS_URI);
	}

	/**
	 * Fills in a reference made by createEReference, found by its position among the class's own
	 * features. It becomes a composite, unique, ordered and changeable reference with lower bound
	 * 0 and no opposite, and it does not resolve proxies.
	 */
	private void containment(EClass eClass, int index, EClass type, String name, int upperBound, Class<?> owner) {
		initEReference((EReference) eClass.getEStructuralFeatures().get(index), type, null, name, null, 0, upperBound,
				owner, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
	}

	@Override
	public EClass getGNode() {
		return gNodeEClass;
	}

	@Override
	public EClass getGPort() {
		return gPortEClass;
	}

	@Override
	public EClass getGEdge() {
		return gEdgeEClass;
	}

	@Override
	public EClass getLink() {
		return linkEClass;
	}
}
