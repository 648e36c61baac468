package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.Link;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class LinkImpl extends MinimalEObjectImpl.Container implements Link {

	private String name;
	private URI scopingUri;
	private URI navigationUri;

	protected LinkImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return GgraphPackage.eINSTANCE.getLink();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String value) {
		name = value;
	}

	@Override
	public URI getScopingUri() {
		return scopingUri;
	}

	@Override
	public void setScopingUri(URI value) {
		scopingUri = value;
	}

	@Override
	public void setNavigationUri(URI value) {
		navigationUri = value;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case GgraphPackage.LINK__NAME:
			return name;
		case GgraphPackage.LINK__SCOPING_URI:
			return scopingUri;
		case GgraphPackage.LINK__NAVIGATION_URI:
			return navigationUri;
		default:
			return super.eGet(featureID, resolve, coreType);
		}
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case GgraphPackage.LINK__NAME:
			setName((String) newValue);
			return;
		case GgraphPackage.LINK__SCOPING_URI:
			setScopingUri((URI) newValue);
			return;
		case GgraphPackage.LINK__NAVIGATION_URI:
			setNavigationUri((URI) newValue);
			return;
		default:
			super.eSet(featureID, newValue);
		}
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case GgraphPackage.LINK__NAME:
			return name != null;
		case GgraphPackage.LINK__SCOPING_URI:
			return scopingUri != null;
		case GgraphPackage.LINK__NAVIGATION_URI:
			return navigationUri != null;
		default:
			return super.eIsSet(featureID);
		}
	}
}
