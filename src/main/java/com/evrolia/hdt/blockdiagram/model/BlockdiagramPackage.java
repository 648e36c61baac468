/*
 * Declares the block-diagram metamodel: its name, namespace URI and prefix, the shared package
 * instance built by BlockdiagramPackageImpl.init(), and the accessors for its four EClasses.
 */
package com.evrolia.hdt.blockdiagram.model;

import com.evrolia.hdt.blockdiagram.model.impl.BlockdiagramPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The block-diagram model, built by hand on the graph model.
 */
public interface BlockdiagramPackage extends EPackage {

	String eNAME = "blockdiagram";

	String eNS_URI = "http://www.evrolia.com/hdt/blockdiagram";

	String eNS_PREFIX = "blockdiagram";

	BlockdiagramPackage eINSTANCE = BlockdiagramPackageImpl.init();

	/**
	 * Class IDs number the EClasses in the order createContents makes them; the architectures
	 * reference is the diagram's only feature, so its ID is 0.
	 */
	int BLOCK_DIAGRAM = 0;
	int BLOCK_DIAGRAM__ARCHITECTURES = 0;
	int STATEMENT_BLOCK = 1;
	int GENERATE_STATEMENT_BLOCK = 2;
	int SIGNAL_BLOCK = 3;

	EClass getBlockDiagram();

	EClass getStatementBlock();

	EClass getGenerateStatementBlock();

	EClass getSignalBlock();
}
