/*
 * Implements a port on a node's border with a direction, an open flag and a hide flag, each set by
 * a plain assignment.
 */
package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.PortDirection;

import org.eclipse.emf.ecore.EClass;

public class GPortImpl extends LinkableImpl implements GPort {

	/**
	 * A new port is an input until setDirection changes it.
	 */
	private PortDirection direction = PortDirection.IN;
	private boolean open;
	private boolean hide;

	protected GPortImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return GgraphPackage.eINSTANCE.getGPort();
	}

	@Override
	public void setDirection(PortDirection value) {
		direction = value;
	}

	@Override
	public void setOpen(boolean value) {
		open = value;
	}

	@Override
	public void setHide(boolean value) {
		hide = value;
	}
}
