/*
 * Builds a chain of nested text ranges around a caret offset in an Xtext resource, such as is used
 * to widen a selection step by step. computeStructuredSelection finds the leaf node at the offset,
 * and computeNextSelection then recursively pairs each node's range with the selection built for
 * its next strictly larger container. The chain ends with an empty sentinel once no container
 * remains. Subclasses decide through shouldScanThoroughly which semantic objects stop the climb at
 * their composite node; otherwise findNextTextualContainer jumps to the node of the enclosing
 * semantic object.
 */
package com.evrolia.hdt.shared.editor.selectionprovider;

import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.XtextResource;

public abstract class HdlStructuredSelectionComputer {

	/**
	 * Receives the semantic object found for a composite node; true makes that composite node
	 * itself the returned container instead of the semantic object's own node.
	 */
	protected abstract boolean shouldScanThoroughly(EObject obj);

	public GenericStructuredSelection computeStructuredSelection(
			XtextResource resource, int offset) {

		ICompositeNode rootNode = resource.getParseResult().getRootNode();

		// Find the leaf node at the given offset
		INode leaf = HdtNodeModelUtils.findLeafNodeAtOffset(rootNode, offset);
		return doComputeStructuredSelection(resource, leaf, offset);
	}

	protected GenericStructuredSelection doComputeStructuredSelection(
			XtextResource resource, INode startNode, int offset) {
		return computeNextSelection(resource, startNode);
	}

	/**
	 * The recursion goes one level deeper per container found, so the chain runs from the
	 * innermost range outward. A null node, whether no leaf was found at the offset or the top of
	 * the tree was passed, yields the empty sentinel and ends the parent chain.
	 */
	protected GenericStructuredSelection computeNextSelection(
			XtextResource resource, INode currentNode) {

		if (currentNode == null) {
			// End of the selection chain
			return new EmptyStructuredSelection();
		} else {
			INode container = getNextContainerThatFullyContainsNode(resource,
					currentNode);
			return GenericStructuredSelection.create(
					getRangeFromNode(resource, currentNode),
					computeNextSelection(resource, container));
		}
	}

	protected INode getNextContainerThatFullyContainsNode(
			XtextResource resource, INode childNode) {

		boolean skipFirstCandidate = GenericStructuredSelection
				.isUninitialized();
		INode parentNode = findNextTextualContainer(resource, childNode);

		if (skipFirstCandidate) {
			parentNode = findNextTextualContainer(resource, parentNode);
		}
		// The loop climbs until it finds a container strictly larger than childNode. It returns
		// null when the tree runs out.
		while (true) {
			if (parentNode == null) {
				return parentNode;
			}

			// make sure that if the parent has the 'same' range as the child,
			// that the parent is actually bigger.
			if (isStrictlyLarger(resource, parentNode, childNode)) {
				return parentNode;
			}
			parentNode = findNextTextualContainer(resource, parentNode);
		}
	}

	protected INode findNextTextualContainer(XtextResource resource,
			INode childNode) {
		if (childNode == null) {
			return null;
		}

		ICompositeNode parent = childNode.getParent();

		boolean hasParent = parent != null;
		if (!hasParent) {
			return null;
		}

		// A parent covering no more text than the child is passed over, and the search continues
		// above it through the recursive call at the end.
		boolean checkParentFullyContainsNode = isStrictlyLarger(resource,
				parent, childNode);
		if (checkParentFullyContainsNode) {
			EObject actualSemanticObjectFor = HdtNodeModelUtils
					.findActualSemanticObjectFor(resource, parent);
			boolean parentIsSemanticObject = shouldScanThoroughly(actualSemanticObjectFor);
			if (parentIsSemanticObject) {
				return parent;
			}
			// The semantic object's own node may span more text than this composite node. It is
			// used only if it is still strictly larger than the child.
			INode parentNodeAsNode = HdtNodeModelUtils
					.getNode(actualSemanticObjectFor);

			boolean parentNodeIsStillLarger = isStrictlyLarger(resource,
					parentNodeAsNode, childNode);
			if (parentNodeIsStillLarger) {
				return parentNodeAsNode;
			}
		}

		INode nextContainer = findNextTextualContainer(resource, parent);
		return nextContainer;
	}

	/*
	 * Returns the selection as a range of two integers: the start offset and
	 * the end offset of the node.
	 */
	protected HdlSelectionRange getRangeFromNode(XtextResource resource,
			INode node) {
		return HdlSelectionRange.create(node.getOffset(),
				node.getEndOffset());
	}

	protected boolean isStrictlyLarger(XtextResource resource, INode node,
			INode otherNode) {
		HdlSelectionRange selection = getRangeFromNode(resource, node);
		HdlSelectionRange childSelection = getRangeFromNode(resource,
				otherNode);
		return isStrictlyLarger(selection, childSelection);
	}

	/**
	 * Worked cases: parent 5..20 against child 5..12 gives true, since the start is the same and
	 * the end is larger. Parent 3..12 against child 5..12 gives true, since the start is earlier
	 * and the end is not smaller. Identical ranges give false, as does a parent starting after the
	 * child, so equal spans never count as a larger container. A null range on either side gives
	 * false.
	 */
	protected boolean isStrictlyLarger(HdlSelectionRange selection,
			HdlSelectionRange childSelection) {
		if ((selection == null) || (childSelection == null)) {
			return false;
		} else if (selection.startOffset() == childSelection
				.startOffset()) {
			if (selection.endOffset() > childSelection.endOffset()) {
				return true;
			} else {
				return false;
			}
		} else if (selection.startOffset() < childSelection
				.startOffset()) {
			if (selection.endOffset() >= childSelection.endOffset()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
