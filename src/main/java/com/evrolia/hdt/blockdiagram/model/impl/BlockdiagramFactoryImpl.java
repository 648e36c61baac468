package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockDiagram;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramFactory;
import com.evrolia.hdt.blockdiagram.model.GenerateStatementBlock;
import com.evrolia.hdt.blockdiagram.model.SignalBlock;
import com.evrolia.hdt.blockdiagram.model.StatementBlock;

import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class BlockdiagramFactoryImpl extends EFactoryImpl implements BlockdiagramFactory {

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
}
