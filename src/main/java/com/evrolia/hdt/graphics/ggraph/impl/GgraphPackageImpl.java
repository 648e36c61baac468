package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.Linkable;
import com.evrolia.hdt.graphics.ggraph.PortDirection;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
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
	private EEnum portDirectionEEnum;
	private EDataType uriEDataType;

	private GgraphPackageImpl() {
		super(eNS_URI, GgraphFactory.eINSTANCE);
	}

	public static GgraphPackage init() {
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
		createEAttribute(gPortEClass, GPORT__DIRECTION);
		createEAttribute(gPortEClass, GPORT__OPEN);
		createEAttribute(gPortEClass, GPORT__HIDE);
		gEdgeEClass = createEClass(GEDGE);
		createEReference(gEdgeEClass, GEDGE__SOURCE);
		createEReference(gEdgeEClass, GEDGE__TARGET);
		createEAttribute(gEdgeEClass, GEDGE__HIDE);
		createEAttribute(gEdgeEClass, GEDGE__BUS);
		linkEClass = createEClass(LINK);
		createEAttribute(linkEClass, LINK__NAME);
		createEAttribute(linkEClass, LINK__SCOPING_URI);
		createEAttribute(linkEClass, LINK__NAVIGATION_URI);
		portDirectionEEnum = createEEnum(PORT_DIRECTION);
		uriEDataType = createEDataType(URI_DATA_TYPE);

		terminalEClass.getESuperTypes().add(linkableEClass);
		gNodeEClass.getESuperTypes().add(terminalEClass);
		gPortEClass.getESuperTypes().add(terminalEClass);
		gEdgeEClass.getESuperTypes().add(linkableEClass);

		initEClass(linkableEClass, Linkable.class, "Linkable", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(reference(linkableEClass, 0), linkEClass, null, "link", null, 0, 1, Linkable.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEClass(terminalEClass, Terminal.class, "Terminal", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(gNodeEClass, GNode.class, "GNode", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(reference(gNodeEClass, 0), gNodeEClass, null, "group", null, 0, -1, GNode.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(reference(gNodeEClass, 1), gPortEClass, null, "ports", null, 0, -1, GNode.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(reference(gNodeEClass, 2), gEdgeEClass, null, "edges", null, 0, -1, GNode.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEClass(gPortEClass, GPort.class, "GPort", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(attribute(gPortEClass, 0), portDirectionEEnum, "direction", null, 0, 1, GPort.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(gPortEClass, 1), ecorePackage.getEBoolean(), "open", null, 0, 1, GPort.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(gPortEClass, 2), ecorePackage.getEBoolean(), "hide", null, 0, 1, GPort.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEClass(gEdgeEClass, GEdge.class, "GEdge", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(reference(gEdgeEClass, 0), terminalEClass, null, "source", null, 0, 1, GEdge.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(reference(gEdgeEClass, 1), terminalEClass, null, "target", null, 0, 1, GEdge.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(attribute(gEdgeEClass, 2), ecorePackage.getEBoolean(), "hide", null, 0, 1, GEdge.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(gEdgeEClass, 3), ecorePackage.getEBoolean(), "bus", null, 0, 1, GEdge.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEClass(linkEClass, Link.class, "Link", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(attribute(linkEClass, 0), ecorePackage.getEString(), "name", null, 0, 1, Link.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(linkEClass, 1), uriEDataType, "scopingUri", null, 0, 1, Link.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(attribute(linkEClass, 2), uriEDataType, "navigationUri", null, 0, 1, Link.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEEnum(portDirectionEEnum, PortDirection.class, "PortDirection");
		for (PortDirection direction : PortDirection.values()) {
			addEEnumLiteral(portDirectionEEnum, direction);
		}
		initEDataType(uriEDataType, URI.class, "URI", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		createResource(eNS_URI);
	}

	private static EReference reference(EClass eClass, int index) {
		return (EReference) eClass.getEStructuralFeatures().get(index);
	}

	private static EAttribute attribute(EClass eClass, int index) {
		return (EAttribute) eClass.getEStructuralFeatures().get(index);
	}

	@Override
	public EClass getLinkable() {
		return linkableEClass;
	}

	@Override
	public EClass getTerminal() {
		return terminalEClass;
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

	@Override
	public EEnum getPortDirection() {
		return portDirectionEEnum;
	}

	@Override
	public EDataType getURI() {
		return uriEDataType;
	}
}
