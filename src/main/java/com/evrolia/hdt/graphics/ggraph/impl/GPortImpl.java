package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.PortDirection;

import org.eclipse.emf.ecore.EClass;

public class GPortImpl extends LinkableImpl implements GPort {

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

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case GgraphPackage.GPORT__DIRECTION:
			return direction;
		case GgraphPackage.GPORT__OPEN:
			return open;
		case GgraphPackage.GPORT__HIDE:
			return hide;
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case GgraphPackage.GPORT__DIRECTION:
			setDirection((PortDirection) newValue);
			return;
		case GgraphPackage.GPORT__OPEN:
			setOpen((Boolean) newValue);
			return;
		case GgraphPackage.GPORT__HIDE:
			setHide((Boolean) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case GgraphPackage.GPORT__DIRECTION:
			return direction != PortDirection.IN;
		case GgraphPackage.GPORT__OPEN:
			return open;
		case GgraphPackage.GPORT__HIDE:
			return hide;
		default:
			return super.eIsSet(featureID);
		}
	}
}
