/*
 * Keeps the one Link that a graph element contains and keeps EMF's container bookkeeping in step
 * on both sides.
 */
package com.evrolia.hdt.graphics.ggraph.impl;

import com.evrolia.hdt.graphics.ggraph.GgraphPackage;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.Linkable;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Holds the contained {@link Link} that every graph element has (feature {@link GgraphPackage#LINKABLE__LINK}).
 */
public abstract class LinkableImpl extends MinimalEObjectImpl.Container implements Linkable {

	private Link link;

	@Override
	public Link getLink() {
		return link;
	}

	@Override
	public void setLink(Link newLink) {
		if (newLink == link) {
			return;
		}
		NotificationChain msgs = null;
		if (link != null) {
			// The old link is told that it has no container any more. EOPPOSITE_FEATURE_BASE minus
			// the feature ID is EMF's code for a containment without an opposite.
			msgs = ((InternalEObject) link).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - GgraphPackage.LINKABLE__LINK,
					null, msgs);
		}
		if (newLink != null) {
			// The new link takes this object as its container and leaves any earlier container
			// first.
			msgs = ((InternalEObject) newLink).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - GgraphPackage.LINKABLE__LINK,
					null, msgs);
		}
		link = newLink;
		if (msgs != null) {
			msgs.dispatch();
		}
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// EMF calls this when the link is removed from this object, for example when it moves to
		// another owner, so this side forgets it.
		if (featureID == GgraphPackage.LINKABLE__LINK) {
			link = null;
			return msgs;
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		if (featureID == GgraphPackage.LINKABLE__LINK) {
			return getLink();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public boolean eIsSet(int featureID) {
		if (featureID == GgraphPackage.LINKABLE__LINK) {
			return link != null;
		}
		return super.eIsSet(featureID);
	}
}
