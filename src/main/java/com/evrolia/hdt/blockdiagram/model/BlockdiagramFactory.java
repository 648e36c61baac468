/*
 * Declares the block-diagram factory with one creation method per model class; eINSTANCE is the
 * BlockdiagramFactoryImpl that init() creates when this interface is first initialized.
 */
package com.evrolia.hdt.blockdiagram.model;

import com.evrolia.hdt.blockdiagram.model.impl.BlockdiagramFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface BlockdiagramFactory extends EFactory {

	BlockdiagramFactory eINSTANCE = BlockdiagramFactoryImpl.init();

	BlockDiagram createBlockDiagram();

	StatementBlock createStatementBlock();

	GenerateStatementBlock createGenerateStatementBlock();

	SignalBlock createSignalBlock();
}
