package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.evrolia.hdt.shared.hierarchy.ConstantsMap;
import com.evrolia.hdt.vhdl.vhdl.BlockConfiguration;

import org.eclipse.emf.ecore.EObject;

/**
 * A generate statement that elaborates to the body of the alternative whose condition holds (if and case generate).
 */
public abstract class ConditionalGeneration extends Composite {

	public ConditionalGeneration(NodeKind kind, EObject statement, ConstantsMap constants,
			BlockConfiguration blockConfiguration) {
		super(kind, statement, constants, blockConfiguration);
	}
}
