package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockDiagram;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramFactory;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramPackage;
import com.evrolia.hdt.blockdiagram.model.GenerateStatementBlock;
import com.evrolia.hdt.blockdiagram.model.SignalBlock;
import com.evrolia.hdt.blockdiagram.model.StatementBlock;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class BlockdiagramFactoryImpl extends EFactoryImpl implements BlockdiagramFactory {

	public static BlockdiagramFactory init() {
		return new BlockdiagramFactoryImpl();
	}

	@Override
	public EObject create(EClass eClass) {
		if (eClass.getEPackage() == BlockdiagramPackage.eINSTANCE) {
			switch (eClass.getClassifierID()) {
			case BlockdiagramPackage.BLOCK_DIAGRAM:
				return createBlockDiagram();
			case BlockdiagramPackage.STATEMENT_BLOCK:
				return createStatementBlock();
			case BlockdiagramPackage.GENERATE_STATEMENT_BLOCK:
				return createGenerateStatementBlock();
			case BlockdiagramPackage.SIGNAL_BLOCK:
				return createSignalBlock();
			default:
				break;
			}
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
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
}
