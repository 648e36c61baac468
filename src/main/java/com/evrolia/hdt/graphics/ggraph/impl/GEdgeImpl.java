/*
 * Implements a graph edge as plain fields: the source and target terminals, plus two flags that
 * mark the edge as hidden or as a bus.
 */
package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import org.eclipse.emf.ecore.EClass;

public class GEdgeImpl extends LinkableImpl implements GEdge {

	/**
	 * Plain references, not containment, so setting them leaves the terminals where they are; each
	 * setter only assigns and sends no change notification.
	 */
	private Terminal source;
	private Terminal target;
	private boolean hide;
	private boolean bus;

	protected GEdgeImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return GgraphPackage.eINSTANCE.getGEdge();
	}

	@Override
	public Terminal getSource() {
		return source;
	}

	@Override
	public void setSource(Terminal value) {
		source = value;
	}

	@Override
	public Terminal getTarget() {
		return target;
	}

	@Override
	public void setTarget(Terminal value) {
		target = value;
	}

	@Override
	public boolean isHide() {
		return hide;
	}

	@Override
	public void setHide(boolean value) {
		hide = value;
	}

	@Override
	public boolean isBus() {
		return bus;
	}

	@Override
	public void setBus(boolean value) {
		bus = value;
	}
}
