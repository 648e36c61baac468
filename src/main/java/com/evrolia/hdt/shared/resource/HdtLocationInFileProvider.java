/*
 * Picks the text nodes that mark where a model object sits in its file, and narrows a feature's
 * location to one node. getLocationNodes first uses the nodes of the object's identifier feature.
 * If there are none, it scans the object's direct child nodes for calls to one grammar rule, and
 * then falls back to the first keyword the superclass accepts. doGetLocationOfFeature maps a
 * feature and list index to the region of a single node, or to the owner's whole region when the
 * index is past the end.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.Lists;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.DefaultLocationInFileProvider;
import org.eclipse.xtext.resource.ILocationInFileProviderExtension;
import org.eclipse.xtext.util.ITextRegion;

public class HdtLocationInFileProvider extends DefaultLocationInFileProvider {

    /**
     * Grammar rule name compared against RuleCall rule names in the fallback scan of
     * getLocationNodes.
     */
    private static final String identifierRuleName;

    // The rule name is stored encoded and decoded once at class load.
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (78 ^ mask));
        }
        identifierRuleName = new String(chars).intern();
    }

    @Override
    protected List<INode> getLocationNodes(EObject context) {
        // When the identifier feature has nodes, they are returned as they are and the child scan
        // never runs.
        EStructuralFeature identifierFeature = getIdentifierFeature(context);
        if (identifierFeature != null) {
            List<INode> identifierNodes = HdtNodeModelUtils.findNodesForFeature(context, identifierFeature);
            if (!identifierNodes.isEmpty()) {
                return identifierNodes;
            }
        }
        // Only direct children of the object's composite node are scanned, not deeper descendants,
        // and every matching rule call is collected.
        List<INode> identifierNodes = Lists.newArrayList();
        ICompositeNode contextNode = findNodeFor(context);
        INode keywordNode = null;
        for (INode node : contextNode.getChildren()) {
            EObject grammarElement = node.getGrammarElement();
            if (grammarElement instanceof RuleCall) {
                RuleCall ruleCall = (RuleCall) grammarElement;
                String ruleName = ruleCall.getRule().getName();
                if (identifierRuleName.equals(ruleName)) {
                    identifierNodes.add(node);
                }
            }
            if (grammarElement instanceof Keyword) {
                Keyword keyword = (Keyword) grammarElement;
                // Only the first keyword that useKeyword accepts is remembered; later accepted
                // keywords are ignored.
                if (keywordNode == null && useKeyword(keyword, context)) {
                    keywordNode = node;
                }
            }
        }
        // The keyword is a fallback only: if any rule call matched it is dropped, and if neither
        // matched an empty list is returned.
        if (identifierNodes.isEmpty() && keywordNode != null) {
            identifierNodes.add(keywordNode);
        }
        return identifierNodes;
    }

    @Override
    protected ITextRegion doGetLocationOfFeature(EObject owner, EStructuralFeature feature, int indexInList,
            ILocationInFileProviderExtension.RegionDescription query) {
        // A single-valued feature ignores indexInList and always uses node 0; a many-valued
        // feature with a negative index yields null.
        int listIndex = feature.isMany() ? indexInList : 0;
        if (listIndex >= 0) {
            List<INode> nodes = HdtNodeModelUtils.findNodesForFeature(owner, feature);
            // For example, indexInList 2 with three nodes gives the third node's region, but with
            // two nodes it falls back to the owner's whole region.
            if (listIndex < nodes.size()) {
                INode node = nodes.get(listIndex);
                return createRegion(Collections.singletonList(node), query);
            }
            return getTextRegion(owner, query);
        }
        return null;
    }

}
