/*
 * Implements the diagram root as a container object whose one feature, the architectures list,
 * owns its nodes; eGet, eIsSet and eInverseRemove answer that feature's ID and hand any other ID
 * to the superclass.
 */
package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockDiagram;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramPackage;
import com.evrolia.hdt.graphics.ggraph.GNode;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class BlockDiagramImpl extends MinimalEObjectImpl.Container implements BlockDiagram {

	/**
	 * A containment list: adding a node makes this diagram its container under feature ID 0, and
	 * as an EMF containment a node sits in only one container at a time.
	 */
	private final EList<GNode> architectures = new EObjectContainmentEList<>(GNode.class, this,
			BlockdiagramPackage.BLOCK_DIAGRAM__ARCHITECTURES);

	protected BlockDiagramImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return BlockdiagramPackage.eINSTANCE.getBlockDiagram();
	}

	@Override
	public EList<GNode> getArchitectures() {
		return architectures;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// EMF calls this when a contained node leaves, for example when it is added to another
		// container; basicRemove drops it from the list without starting the inverse update a
		// second time.
		if (featureID == BlockdiagramPackage.BLOCK_DIAGRAM__ARCHITECTURES) {
			return ((InternalEList<?>) architectures).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == BlockdiagramPackage.BLOCK_DIAGRAM__ARCHITECTURES) {
			return architectures;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public boolean eIsSet(int featureID) {
		if (featureID == BlockdiagramPackage.BLOCK_DIAGRAM__ARCHITECTURES) {
			// The feature counts as set only while the list holds at least one node, so an empty
			// diagram reports it as unset.
			return !architectures.isEmpty();
		}
		return super.eIsSet(featureID);
	}
}
