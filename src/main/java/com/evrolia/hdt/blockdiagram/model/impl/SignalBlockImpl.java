/*
 * A signal node: a plain GNodeImpl whose eStaticClass reports the SignalBlock EClass, so eClass()
 * and reflective code see that type instead of GNode.
 */
package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockdiagramPackage;
import com.evrolia.hdt.blockdiagram.model.SignalBlock;
import com.evrolia.hdt.graphics.ggraph.impl.GNodeImpl;

import org.eclipse.emf.ecore.EClass;

public class SignalBlockImpl extends GNodeImpl implements SignalBlock {

	protected SignalBlockImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return BlockdiagramPackage.eINSTANCE.getSignalBlock();
	}
}
