/*
 * Declares the graph factory with one creation method per concrete graph class; eINSTANCE comes
 * from GgraphFactoryImpl.init().
 */
package com.evrolia.hdt.graphics.ggraph;

import com.evrolia.hdt.graphics.ggraph.impl.GgraphFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface GgraphFactory extends EFactory {

	GgraphFactory eINSTANCE = GgraphFactoryImpl.init();

	GNode createGNode();

	GPort createGPort();

	GEdge createGEdge();

	Link createLink();
}
