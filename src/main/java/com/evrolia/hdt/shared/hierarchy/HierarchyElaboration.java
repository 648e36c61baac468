/*
 * Defines the elaboration operations that expand hierarchy nodes into instantiated child nodes for
 * a query context. These cover blocks, case and if generations, and looped generations. For looped
 * generations, the range is computed by one method and then passed to the elaboration method.
 * Other operations locate the top-level block from an index description, instantiate a single
 * statement against its parent's constants, and check for and calculate a block's constants.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.ConditionalCaseGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.ConditionalIfGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.HierarchyBlock;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.InstantiatedNode;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.LoopedGeneration;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.resource.IEObjectDescription;

public interface HierarchyElaboration {

	/**
	 * <p>
	 * Elaborates a {@link HierarchyBlock}.
	 * </p>
	 * 
	 */
	public List<InstantiatedNode> elaborateBlock(HierarchyBlock block, HierarchyQueryContext context);

	/**
	 * Elaborates a {@link ConditionalCaseGeneration}.
	 */
	public List<InstantiatedNode> elaborateCaseGeneration(ConditionalCaseGeneration node, HierarchyQueryContext context);

	/**
	 * Elaborates a ConditionalIfGeneration into the nodes its chosen branch produces.
	 */
	public List<InstantiatedNode> elaborateIfGeneration(ConditionalIfGeneration node, HierarchyQueryContext context);

	/**
	 * Calculates the range of a {@link LoopedGeneration}.
	 */
	public IntegerRange rangeOfLoopedGeneration(LoopedGeneration node, HierarchyQueryContext context);

	/**
	 * Elaborates a {@link LoopedGeneration}.
	 */
	public List<InstantiatedNode> elaborateLoopedGeneration(LoopedGeneration node, IntegerRange range,
			HierarchyQueryContext context);

	/**
	 * Finds the top level node for this hierarchy.
	 */
	public HierarchyBlock topLevel(IEObjectDescription mod, HierarchyQueryContext context);

	/**
	 * Creates the node for one instantiation statement and its target declaration. parentConstants
	 * supplies the enclosing constants that the new node's values are computed against.
	 */
	public InstantiatedNode instantiate(EObject instantiationStatement, HdlDeclaration object,
			ConstantsMap parentConstants, final EObject elementSecondary, HierarchyQueryContext context);

	
	/**
	 * Pairs with calculateConstants and reports whether that calculation can be applied to the
	 * given block.
	 */
	public boolean canCalculateConstants(HierarchyBlock node, HierarchyQueryContext context);

	/**
	 * Returns the block's calculated constants as a URI-keyed ConstantsMap.
	 */
	public ConstantsMap calculateConstants(HierarchyBlock node, HierarchyQueryContext context);
}
