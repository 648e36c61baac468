/*
 * Builds the block-diagram metamodel in code on top of the graph model and registers it. init()
 * returns the package already registered under the namespace URI if there is one; otherwise it
 * creates the package, fills in its EClasses and the architectures reference in createContents,
 * freezes it and puts it in the global package registry. The EClass fields are assigned only in
 * createContents, so the getters return them once init() has built the package.
 */
package com.evrolia.hdt.blockdiagram.model.impl;

import com.evrolia.hdt.blockdiagram.model.BlockDiagram;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramFactory;
import com.evrolia.hdt.blockdiagram.model.BlockdiagramPackage;
import com.evrolia.hdt.blockdiagram.model.GenerateStatementBlock;
import com.evrolia.hdt.blockdiagram.model.SignalBlock;
import com.evrolia.hdt.blockdiagram.model.StatementBlock;
import com.evrolia.hdt.graphics.ggraph.GgraphPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The block-diagram package, built by hand.
 */
public class BlockdiagramPackageImpl extends EPackageImpl implements BlockdiagramPackage {

	private EClass blockDiagramEClass;
	private EClass statementBlockEClass;
	private EClass generateStatementBlockEClass;
	private EClass signalBlockEClass;

	/**
	 * The package is given the shared factory, which serves as the factory instance for its
	 * EClasses.
	 */
	private BlockdiagramPackageImpl() {
		super(eNS_URI, BlockdiagramFactory.eINSTANCE);
	}

	public static BlockdiagramPackage init() {
		// Reusing a registered package keeps one instance per namespace URI in the registry,
		// however often init() is called.
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		if (registered instanceof BlockdiagramPackage) {
			return (BlockdiagramPackage) registered;
		}
		BlockdiagramPackageImpl thePackage = new BlockdiagramPackageImpl();
		thePackage.createContents();
		// Freezing comes after createContents so that the metamodel is complete before it is
		// frozen and registered.
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	private void createContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		// Reading GgraphPackage.eINSTANCE initializes the graph package first, since the
		// supertypes and the reference type set below are its GNode class.
		GgraphPackage ggraph = GgraphPackage.eINSTANCE;
		blockDiagramEClass = createEClass(BLOCK_DIAGRAM);
		// The reference gets feature ID 0, which is why the lookup below takes index 0 of the
		// structural features and BlockDiagramImpl uses BLOCK_DIAGRAM__ARCHITECTURES for it.
		createEReference(blockDiagramEClass, BLOCK_DIAGRAM__ARCHITECTURES);
		statementBlockEClass = createEClass(STATEMENT_BLOCK);
		generateStatementBlockEClass = createEClass(GENERATE_STATEMENT_BLOCK);
		signalBlockEClass = createEClass(SIGNAL_BLOCK);

		statementBlockEClass.getESuperTypes().add(ggraph.getGNode());
		// GenerateStatementBlock extends StatementBlock and so inherits GNode's features, matching
		// GenerateStatementBlockImpl extending StatementBlockImpl.
		generateStatementBlockEClass.getESuperTypes().add(statementBlockEClass);
		signalBlockEClass.getESuperTypes().add(ggraph.getGNode());

		initEClass(blockDiagramEClass, BlockDiagram.class, "BlockDiagram", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// Architectures holds GNode values, zero to unbounded (-1) in count, contained, unique and
		// ordered, without proxy resolution.
		initEReference((EReference) blockDiagramEClass.getEStructuralFeatures().get(0), ggraph.getGNode(), null,
				"architectures", null, 0, -1, BlockDiagram.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEClass(statementBlockEClass, StatementBlock.class, "StatementBlock", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEClass(generateStatementBlockEClass, GenerateStatementBlock.class, "GenerateStatementBlock", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEClass(signalBlockEClass, SignalBlock.class, "SignalBlock", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// Gives the package a resource under its namespace URI, so its EClasses get URIs of their
		// own.
		createResource(eNS_URI);
	}

	@Override
	public EClass getBlockDiagram() {
		return blockDiagramEClass;
	}

	@Override
	public EClass getStatementBlock() {
		return statementBlockEClass;
	}

	@Override
	public EClass getGenerateStatementBlock() {
		return generateStatementBlockEClass;
	}

	@Override
	public EClass getSignalBlock() {
		return signalBlockEClass;
	}
}
