package com.evrolia.hdt.blockdiagram.model;

import com.evrolia.hdt.graphics.ggraph.GNode;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The root of a block diagram: it contains one node per shown architecture.
 */
public interface BlockDiagram extends EObject {

	EList<GNode> getArchitectures();
}
