package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.Link;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class GgraphFactoryImpl extends EFactoryImpl implements GgraphFactory {

	public static GgraphFactory init() {
		return new GgraphFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		if (eClass.getEPackage() == GgraphPackage.eINSTANCE) {
			switch (eClass.getClassifierID()) {
			case GgraphPackage.GNODE:
				return createGNode();
			case GgraphPackage.GPORT:
				return createGPort();
			case GgraphPackage.GEDGE:
				return createGEdge();
			case GgraphPackage.LINK:
				return createLink();
			default:
				break;
			}
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	@Override
	public GNode createGNode() {
		return new GNodeImpl();
	}

	@Override
	public GPort createGPort() {
		return new GPortImpl();
	}

	@Override
	public GEdge createGEdge() {
		return new GEdgeImpl();
	}

	@Override
	public Link createLink() {
		return new LinkImpl();
	}
}
