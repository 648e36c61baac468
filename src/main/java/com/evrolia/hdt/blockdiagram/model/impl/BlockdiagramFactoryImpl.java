/*
 * Creates block-diagram objects, either through the typed create methods or reflectively through
 * create(EClass), which maps an EClass to the matching typed method.
 */
package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockDiagram;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramFactory;
import com.evrolia.hdt.blockdiagram.model.GenerateStatementBlock;
import com.evrolia.hdt.blockdiagram.model.SignalBlock;
import com.evrolia.hdt.blockdiagram.model.StatementBlock;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class BlockdiagramFactoryImpl extends EFactoryImpl implements BlockdiagramFactory {

	/**
	 * Returns a new factory on each call; BlockdiagramFactory.eINSTANCE keeps the one that the
	 * package is built with.
	 */
	public static BlockdiagramFactory init() {
		return new BlockdiagramFactoryImpl();
	}

	@Override
	public BlockDiagram createBlockDiagram() {
		return new BlockDiagramImpl();
	}

	@Override
	public StatementBlock createStatementBlock() {
		return new StatementBlockImpl();
	}

	@Override
	public GenerateStatementBlock createGenerateStatementBlock() {
		return new GenerateStatementBlockImpl();
	}

	@Override
	public SignalBlock createSignalBlock() {
		return new SignalBlockImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		// Branches compare the Java instance class by identity, so each fits exactly one class:
		// the GenerateStatementBlock EClass reaches the third branch, not the StatementBlock one,
		// despite the subtype relation. An EClass whose instance class is none of the four goes to
		// EFactoryImpl.create.
		Class<?> instanceClass = eClass.getInstanceClass();
		if (instanceClass == BlockDiagram.class) {
			return createBlockDiagram();
		}
		if (instanceClass == StatementBlock.class) {
			return createStatementBlock();
		}
		if (instanceClass == GenerateStatementBlock.class) {
			return createGenerateStatementBlock();
		}
		if (instanceClass == SignalBlock.class) {
			return createSignalBlock();
		}
		return super.create(eClass);
	}
}
