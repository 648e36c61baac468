/*
 * Builds the formatter's region access from an Xtext node model, treating the no-break space as
 * whitespace, so a hidden leaf of only spaces and no-break spaces is not a comment. process walks
 * the node tree depth first. It opens a SharedNodeEObjectRegion on the superclass stack for each
 * node that isEObjectRoot accepts, and for the first node. It fills in that region's semantic
 * element, and findGrammarElement its grammar element. On leaving the node it pops the region and
 * registers it in the superclass's private token map, reached through a VarHandle.
 */
package com.evrolia.hdt.shared.formatting2;

import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.Action;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.CrossReference;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.formatting2.regionaccess.internal.NodeModelBasedRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.internal.NodeModelBasedRegionAccessBuilder;
import org.eclipse.xtext.nodemodel.BidiTreeIterator;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;

/**
 * Builds the region access from an existing node model.
 * Whitespace recognized includes the NO-BREAK whitespace character.
 * 
 * @See org.eclipse.xtext.formatting2.regionaccess.internal.NodeModelBasedRegionAccessBuilder
 *
 */
public class NbspNodeModelBasedRegionAccessBuilder extends NodeModelBasedRegionAccessBuilder {

	/**
	 * Character.isWhitespace returns false for U+00A0, so it must be tested on its own.
	 */
	private static final char NO_BREAK_SPACE = '\u00A0';

	public boolean isComment(ILeafNode leaf) {
		for (char c : leaf.getText()
				.toCharArray())
			if (!Character.isWhitespace(c) && c != NO_BREAK_SPACE)
				return true;
		return false;
	}

	/**
	 * Decides whether a composite node opens the region of its own semantic object; leaf nodes
	 * never do.
	 */
	protected boolean isEObjectRoot(INode node) {
		if (!(node instanceof ICompositeNode)) {
			return false;
		}
		ICompositeNode parent = node.getParent();
		// Fragment rule calls create no object of their own, so they are skipped to reach the real
		// enclosing parent.
		while (parent != null && GrammarUtil.isEObjectFragmentRuleCall(parent.getGrammarElement())) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return true;
		}

		INode node2 = parent;
		// If no ancestor carries a semantic element, the node lies inside no object and cannot
		// open one.
		while (!(node2 == null || node2.hasDirectSemanticElement())) {
			node2 = node2.getParent();
		}
		if (node2 == null) {
			return false;
		}

		EObject grammarElement = node.getGrammarElement();
		// An action creates a new object, but it counts as a root only when its parent directly
		// holds a semantic element.
		if (grammarElement instanceof Action) {
			return parent.hasDirectSemanticElement();
		} else if ((GrammarUtil.isEObjectRule(grammarElement) //
				|| GrammarUtil.isEObjectRuleCall(grammarElement)) //
				&& !GrammarUtil.isEObjectFragmentRuleCall(grammarElement)) {
			if (!parent.hasDirectSemanticElement()) {
				return false;
			}
			// The subtree must hold something that fills an object: a node with its own semantic
			// element, an action, an assigned datatype rule call, an assigned keyword or a cross
			// reference. Otherwise the rule call adds no object and is not a root.
			BidiTreeIterator<INode> iterator = node.getAsTreeIterable()
					.iterator();
			// the first element is the node itself
			iterator.next();
			while (iterator.hasNext()) {
				INode next = iterator.next();
				if (next.hasDirectSemanticElement()) {
					return true;
				}
				grammarElement = next.getGrammarElement();
				if (grammarElement instanceof Action) {
					return true;
				} else if (grammarElement instanceof RuleCall && GrammarUtil.isAssigned(grammarElement)
						&& ((RuleCall) grammarElement).getRule()
								.getType()
								.getClassifier() instanceof EDataType) {
					return true;
				} else if (grammarElement instanceof Keyword && GrammarUtil.isAssigned(grammarElement)) {
					return true;
				} else if (grammarElement instanceof CrossReference) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Walks up from node to find the assignment or action whose feature equals the feature that
	 * holds semanticElement in its container; the first match is returned.
	 */
	protected EObject findGrammarElement(INode node, EObject semanticElement) {
		INode walk = node;
		String featureName = semanticElement.eContainingFeature()
				.getName();
		Resource resource = semanticElement.eResource();
		do {
			EObject grammarElement = walk.getGrammarElement();
			Assignment assignment = GrammarUtil.containingAssignment(grammarElement);
			if (assignment != null && featureName.equals(assignment.getFeature())) {
				return grammarElement;
			}
			if (grammarElement instanceof Action) {
				Action action = (Action) grammarElement;
				if (featureName.equals(action.getFeature())) {
					return grammarElement;
				}
				// For the starting node made by an action, the matching assignment can sit on the
				// chain of first children below it, so that chain is searched too.
				if (walk == node && grammarElement instanceof Action && (walk instanceof ICompositeNode)) {
					INode firstChild = ((ICompositeNode) walk).getFirstChild();
					while (firstChild instanceof ICompositeNode) {
						grammarElement = firstChild.getGrammarElement();
						assignment = GrammarUtil.containingAssignment(grammarElement);
						if (assignment != null && featureName.equals(assignment.getFeature())) {
							return grammarElement;
						}
						firstChild = ((ICompositeNode) firstChild).getFirstChild();
					}
				}
			}
			// A node whose direct semantic element is some other object means the walk has left
			// this object's nodes, so the search gives up with null.
			if (walk.hasDirectSemanticElement() && HdtNodeModelUtils.getSemanticElement(resource, walk) != semanticElement) {
				return null;
			}
			walk = walk.getParent();
		}
		while (walk != null);
		return null;
	}

	@Override
	protected SharedNodeEObjectRegion createTokens(NodeModelBasedRegionAccess result, INode node) {
		return new SharedNodeEObjectRegion(result, node);
	}

	/**
	 * Views the superclass stack with the region type that createTokens produces; the cast is
	 * unchecked.
	 */
	private LinkedList<SharedNodeEObjectRegion> getTokenStack() {
		@SuppressWarnings("unchecked")
		LinkedList<SharedNodeEObjectRegion> stack = (LinkedList<SharedNodeEObjectRegion>) (List<?>) super.getStack();
		return stack;
	}

	protected void process(INode node, NodeModelBasedRegionAccess result) {
		SharedNodeEObjectRegion container = getTokenStack().peek();
		boolean eObjectRoot = isEObjectRoot(node);
		// An empty stack means this is the first call, so a region is opened even when the node is
		// not an object root.
		if (eObjectRoot || container == null) {
			container = createTokens(result, node);
			// The leading hidden region is the last hidden region added before this node, so it
			// must be set before the children add theirs.
			container.setLeadingHiddenRegion(getLastHidden());
			SharedNodeEObjectRegion parent = getTokenStack().peek();
			if (parent != null) {
				parent.addChild(container);
			}
			getTokenStack().push(container);
		}
		if (container.getSemanticElement() == null) {
			// The root node takes the first content of the resource; if its grammar element is an
			// action, the first child's grammar element is used instead.
			if (node.getParent() == null) {
				container.setSemanticElement(getXtextResource().getContents()
						.get(0));
				EObject ge = node.getGrammarElement();
				if (ge instanceof Action) {
					ge = ((ICompositeNode) node).getFirstChild()
							.getGrammarElement();
				}
				container.setGrammarElement(ge);
			} else if (node.hasDirectSemanticElement()) {
				container.setSemanticElement(HdtNodeModelUtils.getSemanticElement(getXtextResource(), node));
				container.setGrammarElement(findGrammarElement(node, container.getSemanticElement()));
			}
		}

		// An included node is added whole, after its leading hidden leaves up to the first
		// non-hidden one; any other composite is recursed into child by child.
		if (include(node)) {
			if (node instanceof ICompositeNode) {
				for (ILeafNode hidden : node.getLeafNodes()) {
					if (hidden.isHidden()) {
						add(result, hidden);
					} else {
						break;
					}
				}
			}
			add(result, node);
		} else if (node instanceof ICompositeNode) {
			for (INode child : ((ICompositeNode) node).getChildren()) {
				process(child, result);
			}
		}
		// Closing the region: the semantic and grammar elements must be set, the semantic
		// element's container must match the enclosing region's, and each semantic element may be
		// registered only once.
		if (eObjectRoot) {
			container = getTokenStack().pop();
			container.setTrailingHiddenRegion(getLastHidden());
			EObject semanticElement = container.getSemanticElement();
			if (semanticElement == null) {
				throw new IllegalStateException();
			}
			if (!getStack().isEmpty() && semanticElement.eContainer() != getTokenStack().peek()
					.getSemanticElement()) {
				throw new IllegalStateException();
			}
			EObject grammarElement = container.getGrammarElement();
			if (grammarElement == null) {
				throw new IllegalStateException();
			}
			if (getTokenMap().put(semanticElement, container) != null) {
				throw new IllegalStateException();
			}
		}
	}

	/**
	 * Reads the superclass's private map through mapHandle, so regions go into the same map the
	 * superclass uses.
	 */
	private Map<EObject, SharedNodeEObjectRegion> getTokenMap() {
		@SuppressWarnings("unchecked")
		Map<EObject, SharedNodeEObjectRegion> map = (Map<EObject, SharedNodeEObjectRegion>) mapHandle.get(this);
		return map;
	}

	// handle on a private Map field of the superclass
	private static final VarHandle mapHandle;

	static {
		String fieldName = decode("");
		try {
			MethodHandles.Lookup lookup = MethodHandles.lookup();
			Class<?> localClass = NodeModelBasedRegionAccessBuilder.class;
			// privateLookupIn gives this lookup access to the superclass's private fields; any
			// failure aborts class initialisation.
			lookup = MethodHandles.privateLookupIn(localClass, lookup);
			mapHandle = lookup.findVarHandle(localClass, fieldName, Map.class);
		} catch (ReflectiveOperationException roe) {
			// just crash if this should ever happen
			throw new ExceptionInInitializerError(roe);
		}
	}

	/**
	 * XORs each character with a key picked by its position modulo 7 and interns the result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 109;
				break;
			case 4:
				key = 109;
				break;
			case 5:
				key = 18;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ (75 ^ key));
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}

}
