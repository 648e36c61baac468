/*
 * A statement node: a plain GNodeImpl whose eStaticClass reports the StatementBlock EClass, so
 * eClass() and reflective code see that type instead of GNode.
 */
package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockdiagramPackage;
import com.evrolia.hdt.blockdiagram.model.StatementBlock;
import com.evrolia.hdt.graphics.ggraph.impl.GNodeImpl;

import org.eclipse.emf.ecore.EClass;

public class StatementBlockImpl extends GNodeImpl implements StatementBlock {

	protected StatementBlockImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return BlockdiagramPackage.eINSTANCE.getStatementBlock();
	}
}
