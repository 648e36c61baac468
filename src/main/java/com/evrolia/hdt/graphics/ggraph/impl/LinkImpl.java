/*
 * Plain EMF object for a graph element's link: a name and two URIs kept in fields. eStaticClass
 * ties its instances to the graph package's Link class, and each setter stores its value without
 * sending EMF notifications.
 */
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
}
