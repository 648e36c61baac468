/*
 * Implements a graph node that owns three containment lists: nested group nodes, ports and edges.
 * The private list(int) maps a feature ID to its list, and eInverseRemove, eGet and eIsSet use it
 * to answer those three IDs and pass any other ID to LinkableImpl.
 */
package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class GNodeImpl extends LinkableImpl implements GNode {

	/**
	 * Each list makes this node the container of whatever is added to it, under the list's own
	 * feature ID.
	 */
	private final EList<GNode> group = new EObjectContainmentEList<>(GNode.class, this, GgraphPackage.GNODE__GROUP);
	private final EList<GPort> ports = new EObjectContainmentEList<>(GPort.class, this, GgraphPackage.GNODE__PORTS);
	private final EList<GEdge> edges = new EObjectContainmentEList<>(GEdge.class, this, GgraphPackage.GNODE__EDGES);

	protected GNodeImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return GgraphPackage.eINSTANCE.getGNode();
	}

	@Override
	public EList<GNode> getGroup() {
		return group;
	}

	@Override
	public EList<GPort> getPorts() {
		return ports;
	}

	@Override
	public EList<GEdge> getEdges() {
		return edges;
	}

	@Override
	public boolean isGrouped() {
		return !group.isEmpty();
	}

	/**
	 * Returns null for any ID other than the three lists, e.g. 0 for the link feature, and the
	 * callers take null as the sign to defer to the superclass.
	 */
	private EList<?> list(int featureID) {
		switch (featureID) {
		case GgraphPackage.GNODE__GROUP:
			return group;
		case GgraphPackage.GNODE__PORTS:
			return ports;
		case GgraphPackage.GNODE__EDGES:
			return edges;
		default:
			return null;
		}
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		EList<?> list = list(featureID);
		if (list != null) {
			// A contained child that moves elsewhere is taken out of its list here, without
			// triggering the inverse update again.
			return ((InternalEList<?>) list).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		EList<?> list = list(featureID);
		return list != null ? list : super.eGet(featureID, resolve, coreType);
	}

	@Override
	public boolean eIsSet(int featureID) {
		EList<?> list = list(featureID);
		// A list feature counts as set only while it is not empty, the same test isGrouped uses
		// for the group list.
		return list != null ? !list.isEmpty() : super.eIsSet(featureID);
	}
}
