/*
 * Provides a HierarchyElaboration that elaborates nothing. Every elaborate method returns an empty
 * list and the loop range is the empty IntegerRange.NULL. Constants are ConstantsMap.NONE and are
 * reported as not calculable. Top levels and instances come back as unresolved nodes. The class
 * has no state and a private constructor, so Instance is the only object.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.ConditionalCaseGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.ConditionalIfGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.HierarchyBlock;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.InstantiatedNode;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.Leaf;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.LoopedGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.resource.IEObjectDescription;

public class NullHierarchyElaboration implements HierarchyElaboration {
    /**
     * The shared instance; create no others.
     */
    public final static HierarchyElaboration Instance = new NullHierarchyElaboration();

    private NullHierarchyElaboration() {
    }

    @Override
    public List<InstantiatedNode> elaborateBlock(final HierarchyBlock block, final HierarchyQueryContext context) {
        // Collections.emptyList is immutable, so callers must not add to the returned lists.
        return Collections.emptyList();
    }

    @Override
    public List<InstantiatedNode> elaborateCaseGeneration(final ConditionalCaseGeneration caseGen,
            final HierarchyQueryContext context) {
        return Collections.emptyList();
    }

    @Override
    public List<InstantiatedNode> elaborateIfGeneration(final ConditionalIfGeneration ifGen,
            final HierarchyQueryContext context) {
        return Collections.emptyList();
    }

    @Override
    public IntegerRange rangeOfLoopedGeneration(final LoopedGeneration loopGen, final HierarchyQueryContext context) {
        // NULL runs from 0 to -1 increasing, so its size is 0 and its iterator yields no values.
        return IntegerRange.NULL;
    }

    @Override
    public List<InstantiatedNode> elaborateLoopedGeneration(final LoopedGeneration loopGen, final IntegerRange range,
            final HierarchyQueryContext context) {
        return Collections.emptyList();
    }

    @Override
    public HierarchyBlock topLevel(final IEObjectDescription eObjectDescription, final HierarchyQueryContext context) {
        // Wraps the description's object or proxy in an UNRESOLVED block with no constants and
        // null for the remaining arguments, without resolving the proxy.
        return new HierarchyBlock(NodeKind.UNRESOLVED, eObjectDescription.getEObjectOrProxy(), null,
                ConstantsMap.NONE, null);
    }

    @Override
    public InstantiatedNode instantiate(final EObject object, final HdlDeclaration declaration,
            final ConstantsMap constantsMap, final EObject refNode, final HierarchyQueryContext context) {
        // The declaration, reference node and context are ignored; only the object and its
        // constants are kept in the unresolved leaf.
        return Leaf.unresolved(object, constantsMap);
    }

    @Override
    public ConstantsMap calculateConstants(final HierarchyBlock block, final HierarchyQueryContext context) {
        return ConstantsMap.NONE;
    }

    @Override
    public boolean canCalculateConstants(final HierarchyBlock block, final HierarchyQueryContext context) {
        // Tells callers that calculateConstants can only give NONE here.
        return false;
    }
}
