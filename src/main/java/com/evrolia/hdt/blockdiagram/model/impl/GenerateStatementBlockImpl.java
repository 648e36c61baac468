/*
 * A generate-statement node: a GNode with the StatementBlock features whose eStaticClass reports
 * the GenerateStatementBlock EClass, so eClass() and reflective code see that type.
 */
package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockdiagramPackage;
import com.evrolia.hdt.blockdiagram.model.GenerateStatementBlock;

import org.eclipse.emf.ecore.EClass;

public class GenerateStatementBlockImpl extends StatementBlockImpl implements GenerateStatementBlock {

	protected GenerateStatementBlockImpl() {
	}

	@Override
	protected EClass eStaticClass() {
		return BlockdiagramPackage.eINSTANCE.getGenerateStatementBlock();
	}
}
