/*
 * A tree node for a case-generate statement; it stores the same kind, statement, constants and
 * block configuration as any conditional generation and hands its elaboration to the query
 * context.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.evrolia.hdt.shared.hierarchy.ConstantsMap;
import com.evrolia.hdt.shared.hierarchy.HierarchyQueryContext;
import com.evrolia.hdt.vhdl.vhdl.BlockConfiguration;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * A case-generate statement.
 */
public class ConditionalCaseGeneration extends ConditionalGeneration {

	public ConditionalCaseGeneration(NodeKind kind, EObject statement, ConstantsMap constants,
			BlockConfiguration blockConfiguration) {
		super(kind, statement, constants, blockConfiguration);
	}

	@Override
	public List<InstantiatedNode> elaborate(HierarchyQueryContext context) {
		// The context does the elaboration itself and receives this node with its static type
		// ConditionalCaseGeneration.
		return context.elaborate(this);
	}
}
