package org.eclipse.xtext.nodemodel.impl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.SyntaxErrorMessage;

/**
 * Reads and sets the internals of Xtext's node model that are only open to this package, for the binary cache of
 * the node model (com.evrolia.hdt.shared.resource.NodeAccess).
 */
public class NodeModelBridge {

	protected NodeModelBridge() {
	}

	/**
	 * @return the ordinal of the node's {@link AbstractNode.NodeType}
	 */
	public static int getNodeType(AbstractNode node) {
		return node.getNodeId().ordinal();
	}

	public static AbstractNode getFirstChild(CompositeNode node) {
		return node.basicGetFirstChild();
	}

	/**
	 * @return the next sibling; the siblings form a ring, so the last one is followed by the first one
	 */
	public static AbstractNode getNext(AbstractNode node) {
		return node.basicGetNextSibling();
	}

	public static Object getGrammarElementOrArray(AbstractNode node) {
		return node.basicGetGrammarElement();
	}

	public static void setGrammarElementOrArray(AbstractNode node, Object grammarElementOrArray) {
		node.basicSetGrammarElement(grammarElementOrArray);
	}

	public static CompositeNode getDelegate(SyntheticCompositeNode node) {
		return node.basicGetDelegate();
	}

	public static int getGrammarElementIndex(SyntheticCompositeNode node) {
		return node.basicGetGrammarElementIndex();
	}

	public static SyntheticCompositeNode newSyntheticCompositeNode(CompositeNode delegate, int grammarElementIndex) {
		return new SyntheticCompositeNode(delegate, grammarElementIndex);
	}

	public static void setLookAhead(CompositeNode node, int lookAhead) {
		node.basicSetLookAhead(lookAhead);
	}

	public static void setSyntaxErrorMessage(CompositeNodeWithSemanticElementAndSyntaxError node, SyntaxErrorMessage message) {
		node.basicSetSyntaxErrorMessage(message);
	}

	public static void setSyntaxErrorMessage(CompositeNodeWithSyntaxError node, SyntaxErrorMessage message) {
		node.basicSetSyntaxErrorMessage(message);
	}

	public static void setSyntaxErrorMessage(LeafNodeWithSyntaxError node, SyntaxErrorMessage message) {
		node.basicSetSyntaxErrorMessage(message);
	}

	public static void setSyntaxErrorMessage(HiddenLeafNodeWithSyntaxError node, SyntaxErrorMessage message) {
		node.basicSetSyntaxErrorMessage(message);
	}

	public static void setTotalOffset(LeafNode node, int totalOffset) {
		node.basicSetTotalOffset(totalOffset);
	}

	public static void setTotalLength(LeafNode node, int totalLength) {
		node.basicSetTotalLength(totalLength);
	}

	public static void setSemanticElement(CompositeNodeWithSemanticElement node, EObject semanticElement) {
		node.basicSetSemanticElement(semanticElement);
	}

	public static void setCompleteContent(RootNode node, String completeContent) {
		node.basicSetCompleteContent(completeContent);
	}

	/**
	 * Appends the child to the children of the parent.
	 */
	public static void addChild(CompositeNode parent, AbstractNode child) {
		child.basicSetParent(parent);
		AbstractNode first = parent.basicGetFirstChild();
		if (first == null) {
			parent.basicSetFirstChild(child);
			child.basicSetNextSibling(child);
			child.basicSetPreviousSibling(child);
		} else {
			AbstractNode last = first.basicGetPreviousSibling();
			last.basicSetNextSibling(child);
			child.basicSetPreviousSibling(last);
			child.basicSetNextSibling(first);
			first.basicSetPreviousSibling(child);
		}
	}
}
