package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import org.eclipse.emf.ecore.EClass;

public class GEdgeImpl extends LinkableImpl implements GEdge {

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

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case GgraphPackage.GEDGE__SOURCE:
			return source;
		case GgraphPackage.GEDGE__TARGET:
			return target;
		case GgraphPackage.GEDGE__HIDE:
			return hide;
		case GgraphPackage.GEDGE__BUS:
			return bus;
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case GgraphPackage.GEDGE__SOURCE:
			setSource((Terminal) newValue);
			return;
		case GgraphPackage.GEDGE__TARGET:
			setTarget((Terminal) newValue);
			return;
		case GgraphPackage.GEDGE__HIDE:
			setHide((Boolean) newValue);
			return;
		case GgraphPackage.GEDGE__BUS:
			setBus((Boolean) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case GgraphPackage.GEDGE__SOURCE:
			return source != null;
		case GgraphPackage.GEDGE__TARGET:
			return target != null;
		case GgraphPackage.GEDGE__HIDE:
			return hide;
		case GgraphPackage.GEDGE__BUS:
			return bus;
		default:
			return super.eIsSet(featureID);
		}
	}
}
