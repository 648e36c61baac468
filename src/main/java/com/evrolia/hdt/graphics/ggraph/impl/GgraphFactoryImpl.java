/*
 * Creates graph objects through the typed methods or reflectively through create(EClass), which
 * picks the typed method from the EClass's Java instance class.
 */
package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.Link;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class GgraphFactoryImpl extends EFactoryImpl implements GgraphFactory {

	public static GgraphFactory init() {
		return new GgraphFactoryImpl();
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

	@Override
	public EObject create(EClass eClass) {
		// Exact class identity decides the branch: the GNode EClass gives a GNodeImpl, and an
		// EClass whose instance class is none of the four goes to EFactoryImpl.create.
		Class<?> instanceClass = eClass.getInstanceClass();
		if (instanceClass == GNode.class) {
			return createGNode();
		}
		if (instanceClass == GPort.class) {
			return createGPort();
		}
		if (instanceClass == GEdge.class) {
			return createGEdge();
		}
		if (instanceClass == Link.class) {
			return createLink();
		}
		return super.create(eClass);
	}
}
