package com.evrolia.hdt.shared.utils;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.resource.HdtResource;
import com.evrolia.hdt.vhdl.vhdl.IdentifierPathElement;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.Action;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.CrossReference;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.XtextPackage;
import org.eclipse.xtext.nodemodel.BidiTreeIterator;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.impl.CompositeNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSemanticElement;
import org.eclipse.xtext.nodemodel.impl.LeafNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.util.LineAndColumn;
import org.jspecify.nullness.Nullable;

@SuppressWarnings("restriction")
public final class HdtNodeModelUtils implements EvroliaUtils {
	private HdtNodeModelUtils() {
		// Only static methods
	}

	public static INode getFirstNodeForFeature(EObject obj, String feature) {
		final EStructuralFeature f = obj.eClass().getEStructuralFeature(feature);
		return f != null ? findFirstNodeForFeature(obj, f) : null;
	}

	public static INode findFirstNodesForFeature(EObject semanticElement, EStructuralFeature feature) {
		ObjectHandles[] localObjectHandles = HdtNodeModelUtils.getHandles();
		if (semanticElement instanceof IdentifierPathElement) {
			ICompositeNode node = getNode(semanticElement);
			if (node instanceof CompositeNodeWithSemanticElement) {
				CompositeNodeWithSemanticElement cNode = (CompositeNodeWithSemanticElement) node;
				INode n = cNode.getFirstChild();
				if (n instanceof CompositeNode) {
					n = ((CompositeNode) n).getNextSibling();
					if (localObjectHandles != null) {
						n = n.getNextSibling();
					}
					// skip hidden leaves
					while (n instanceof LeafNode && ((LeafNode) n).isHidden()) {
						n = n.getNextSibling();
					}
					if (n instanceof LeafNode) {
						EObject ge = ((LeafNode) n).getGrammarElement();
						if (ge instanceof CrossReference) {
							ge = ((CrossReference) ge).eContainer();
							if (ge instanceof Assignment) {
								if (Objects.equals(strings[3], ((Assignment) ge).getFeature())) {
									return n;
								}
							}
						}
					}
				}
			}
		}
		if (feature.isMany())
			throw new IllegalArgumentException();
		final List<INode> nodes = findNodesForFeature(semanticElement, feature);
		return nodes.size() == 1 ? nodes.get(0) : null;
	}

	public static List<INode> findNodesForFeature(EObject semanticElement, EStructuralFeature feature) {
		final ICompositeNode node = findActualNodeFor(semanticElement);
		if (node == null || feature == null) {
			return Collections.emptyList();
		}
		return collectNodesForFeature(semanticElement, node, feature);
	}

	private static List<INode> collectNodesForFeature(EObject semanticElement, INode node,
			EStructuralFeature feature) {
		final Resource resource = semanticElement.eResource();
		final List<INode> result = Lists.newArrayList();
		ObjectHandles[] localObjectHandles = getHandles();
		final String featureName = feature.getName();
		final BidiTreeIterator<INode> iter = node.getAsTreeIterable().iterator();
		BidiTreeIterator<INode> iterator = iter;
		boolean checkNext = localObjectHandles == null;
		while (true) {
			if (checkNext && !iterator.hasNext())
				break;
			checkNext = true;
			INode n = iterator.next();
			EObject grammarElement = n.getGrammarElement();
			if (grammarElement == null)
				continue;
			if (grammarElement instanceof Action) {
				final Action action = (Action) grammarElement;
				boolean checkChildren = true;
				if (getSemanticElement(resource, n) == semanticElement) {
					n = iterator.next();
					checkChildren = false;
					if (featureName.equals(action.getFeature())) {
						result.add(n);
						checkChildren = localObjectHandles != null;
					}
				}
				if (checkChildren) {
					INode actionChild = ((ICompositeNode) n).getFirstChild();
					if (localObjectHandles != null) {
						actionChild = ((ICompositeNode) actionChild).getFirstChild();
					}
					// descend past nested actions
					while (actionChild.getGrammarElement() instanceof Action) {
						actionChild = ((ICompositeNode) actionChild).getFirstChild();
					}
					final Assignment assignment = GrammarUtil
						.containingAssignment(actionChild.getGrammarElement());
					if (assignment != null && featureName.equals(assignment.getFeature())) {
						result.add(n);
					}
				}
				iterator.prune();
				if (localObjectHandles == null)
					continue;
			}
			if (n == node) {
				continue;
			}
			final Assignment assignment = GrammarUtil.containingAssignment(grammarElement);
			if (assignment == null)
				continue;
			if (featureName.equals(assignment.getFeature())) {
				result.add(n);
			}
			iterator.prune();
		}
		return result;
	}

	public static @Nullable EObject findActualSemanticObjectFor(Resource resource, @Nullable INode node) {
		ObjectHandles[] localObjectHandles = getHandles();
		Objects.requireNonNull(resource);
		if (node == null) {
			return null;
		}
		if (node.hasDirectSemanticElement()) {
			return getSemanticElement(resource, node);
		}
		EObject grammarElement = node.getGrammarElement();
		final ICompositeNode parent = node.getParent();
		if (grammarElement == null) {
			return findActualSemanticObjectFor(resource, parent);
		}
		final Assignment assignment = GrammarUtil.containingAssignment(grammarElement);
		if (assignment != null) {
			final AbstractRule transformedContainingRule = GrammarUtil.containingRule(assignment);
			if (GrammarUtil.isEObjectFragmentRule(transformedContainingRule)) {
				final EObject eObject = findSemanticObjectFromRule(resource, node, grammarElement);
				if (eObject != null) {
					return eObject;
				}
			}
			if (parent.hasDirectSemanticElement()) {
				return findActualSemanticObjectFor(resource, parent);
			}
			INode nextSibling = parent.getFirstChild();
			boolean checkNode = localObjectHandles == null;
			while (true) {
				if (checkNode && nextSibling.equals(node)) {
					if (localObjectHandles == null)
						return findActualSemanticObjectFor(resource, parent);
					break;
				}
				checkNode = true;
				EObject grammarElement2 = nextSibling.getGrammarElement();
				if (grammarElement2 != null && GrammarUtil.containingAssignment(grammarElement2) == null) {
					if (GrammarUtil.isEObjectRuleCall(grammarElement2)) {
						return findActualSemanticObjectFor(resource, nextSibling);
					}
					if (grammarElement2.eClass() == XtextPackage.Literals.ACTION) {
						return findActualSemanticObjectFor(resource, nextSibling);
					}
				}
				nextSibling = nextSibling.getNextSibling();
			}
		}
		if (!GrammarUtil.isEObjectFragmentRuleCall(grammarElement)) {
			final EObject eObject = findSemanticObjectFromRule(resource, node, grammarElement);
			if (eObject != null) {
				return eObject;
			}
		}
		return findActualSemanticObjectFor(resource, parent);
	}

	private static @Nullable EObject findSemanticObjectFromRule(Resource resource, INode node,
			@Nullable EObject grammarElement) {
		ObjectHandles[] localObjectHandles = getHandles();
		Objects.requireNonNull(resource);
		if (node.hasDirectSemanticElement()) {
			return getSemanticElement(resource, node);
		}
		AbstractRule rule = null;
		if (grammarElement instanceof RuleCall) {
			RuleCall ruleCall = (RuleCall) grammarElement;
			rule = ruleCall.getRule();
		} else if (grammarElement instanceof AbstractRule) {
			rule = (AbstractRule) grammarElement;
		}
		if (!(rule instanceof ParserRule) || GrammarUtil.isDatatypeRule(rule))
			return null;
		if (!(node instanceof ICompositeNode))
			return null;
		final ICompositeNode compositeNode = (ICompositeNode) node;
		Iterator<INode> localIterator = compositeNode.getChildren().iterator();
		boolean checkNext = localObjectHandles == null;
		while (true) {
			if (checkNext && !localIterator.hasNext())
				break;
			checkNext = true;
			final INode n2 = localIterator.next();
			if (n2 instanceof ICompositeNode) {
				final EObject grammarElementChild = n2.getGrammarElement();
				if (grammarElementChild instanceof Action) {
					final EObject semElement = findSemanticObjectFromRule(resource, n2, grammarElementChild);
					if (semElement != null) {
						return semElement;
					}
				} else if (grammarElementChild instanceof RuleCall) {
					final RuleCall childRuleCall = (RuleCall) grammarElementChild;
					if (childRuleCall.getRule() instanceof ParserRule
							&& !GrammarUtil.isDatatypeRule(childRuleCall.getRule())) {
						final EObject semElement = findSemanticObjectFromRule(resource, n2, childRuleCall);
						if (semElement != null) {
							return semElement;
						}
					}
				}
			}
		}
		return null;
	}

	// Clean text of the outermost node of the element that still lies below the container's node
	public static String pCleanText(EObject semanticElement) {
		ObjectHandles[] localObjectHandles = getHandles();
		if (semanticElement == null) {
			return "";
		}
		final ICompositeNode semanticElementICompositeNode = getNode(semanticElement);
		final EObject parentEObject = semanticElement.eContainer();
		ICompositeNode currentNode = semanticElementICompositeNode;
		if (parentEObject != null) {
			final ICompositeNode parentNode = getNode(parentEObject);
			if (localObjectHandles != null) {
				currentNode = currentNode.getParent();
			}
			while (currentNode != null && currentNode.getParent() != parentNode) {
				currentNode = currentNode.getParent();
			}
		}
		return cleanText(currentNode);
	}

	// Getting a clean text of an object, instead of a node is messy:
	// we have to say what node we are talking about
	// or what child node.
	// This is a helper method that does the mapping from one to the other.
	public static String cleanText(EObject semanticElement, EStructuralFeature feature) {
		final List<INode> nodes = findNodesForFeature(semanticElement, feature);
		if (nodes.isEmpty())
			return "";
		if (nodes.size() == 1)
			return cleanText(nodes.get(0));
		throw new IllegalArgumentException(strings[0]);
	}

	public static String cleanText(EObject semanticElement) {
		return cleanText(getNode(semanticElement));
	}

	public static String cleanText(@Nullable INode node) {
		if (node == null) {
			return "";
		}
		return NodeModelUtils.getTokenText(node).trim();
	}

	public static String tokenText(EObject semElement, EStructuralFeature f) {
		return cleanText(findFirstNodesForFeature(semElement, f));
	}

	public static INode getNameNode(EObject o) {
		return (o instanceof HdlDeclaration) ? getFirstNodeForFeature(o, strings[1]) : null;
	}

	public static INode getEndNameNode(EObject o) {
		return (o instanceof HdlDeclaration) ? getFirstNodeForFeature(o, strings[2]) : null;
	}

	public static ILeafNode firstKeyword(INode n, final String keyword, final boolean caseSensitive) {
		return FluentIterable.from(n.getLeafNodes()).firstMatch(o -> {
			ILeafNode l = (ILeafNode) o;
			if (!(l.getGrammarElement() instanceof Keyword))
				return false;
			if (caseSensitive)
				return Objects.equals(l.getText(), keyword);
			return l.getText().equalsIgnoreCase(keyword);
		}).orNull();
	}

	public static ILeafNode firstKeyword(EObject obj, Keyword key) {
		return FluentIterable.from(findActualNodeFor(obj).getLeafNodes()).firstMatch(o -> {
			ILeafNode l = (ILeafNode) o;
			return key == l.getGrammarElement();
		}).orNull();
	}

	public static @Nullable ICompositeNode findActualNodeFor(@Nullable EObject semanticElement) {
		return NodeModelUtils.findActualNodeFor(semanticElement);
	}

	public static ILeafNode firstKeyword(EObject obj, String s, boolean b) {
		return firstKeyword(findActualNodeFor(obj), s, b);
	}

	public static INode findFirstNodeForFeature(EObject object, EStructuralFeature feature) {
		final List<INode> nodes = findNodesForFeature(object, feature);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/**
	 * Check if a node is within a range, inclusive inclusive
	 *
	 * @param node   the node being checked
	 * @param offset the caret offset
	 * @return boolean
	 */
	public static boolean inRange(INode node, int offset) {
		final int o = node.getOffset();
		final int l = node.getLength();
		if (offset < o || offset > (o + l)) {
			return false;
		}
		return true;
	}

	public static String textLeftOfCursor(INode node, int offset) {
		if (node.getEndOffset() <= offset) {
			return node.getText();
		}
		if (node.getOffset() >= offset) {
			return "";
		}
		return node.getText().substring(0, offset - node.getOffset());
	}

	public static String textRightOfCursor(INode node, int offset) {
		if (node.getOffset() >= offset) {
			return node.getText();
		}
		if (node.getEndOffset() <= offset) {
			return "";
		}
		final int index = node.getTotalLength() - (node.getEndOffset() - offset);
		return node.getText().substring(index);
	}

	public static INode nextSiblingIgnoreHidden(INode node) {
		ObjectHandles[] localObjectHandles = getHandles();
		if (node == null) {
			return null;
		}
		INode nextSibling = node.getNextSibling();
		if (localObjectHandles != null) {
			nextSibling = nextSibling.getNextSibling();
		}
		while (isHiddenNode(nextSibling) && nextSibling.hasNextSibling()) {
			nextSibling = nextSibling.getNextSibling();
		}
		return nextSibling;
	}

	public static boolean isHiddenNode(INode node) {
		return (node instanceof ILeafNode) ? ((ILeafNode) node).isHidden() : false;
	}

	public static @Nullable ICompositeNode getNode(@Nullable EObject eObject) {
		return (ICompositeNode) AbstractAdapter.findFirst(eObject, CompositeNodeWithSemanticElement.class);
	}

	public static @Nullable EObject getSemanticElement(Resource resource, INode node) {
		return HdtResource.getSemanticElement(resource, node);
	}

	public static @Nullable ILeafNode findLeafNodeAtOffset(INode node, int offset) {
		return NodeModelUtils.findLeafNodeAtOffset(node, offset);
	}

	public static LineAndColumn getLineAndColumn(INode node, int offset) {
		return NodeModelUtils.getLineAndColumn(node, offset);
	}

	public static <T extends EObject> T getEarlierObjectByOffset(T o1, T o2) {
		final ICompositeNode node1 = findActualNodeFor(o1);
		final ICompositeNode node2 = findActualNodeFor(o2);
		if (node1 == null && node2 == null)
			return null;
		if (node1 == null)
			return o2;
		if (node2 == null)
			return o1;
		final Resource r1 = o1.eResource();
		final Resource r2 = o2.eResource();
		if (r1 == null && r2 == null)
			return null;
		if (r1 == null)
			return o2;
		if (r2 == null)
			return o1;
		if (r1 != r2) {
			return r1.getURI().toString().compareTo(r2.getURI().toString()) < 0 ? o1 : o2;
		}
		return node1.getOffset() < node2.getOffset() ? o1 : o2;
	}

	private static ObjectHandles[] handles;

	public static void setHandles(ObjectHandles[] handlesFoo) {
		HdtNodeModelUtils.handles = handlesFoo;
	}

	public static ObjectHandles[] getHandles() {
		return HdtNodeModelUtils.handles;
	}

	private static final String[] strings;
	// Decodes the string constants used by this class
	static {
		final String[] st = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		setHandles(null);
		char chunkLength = '6';
		int pos = -1;
		int key = 1;
		boolean lastPart = false;
		while (true) {
			pos++;
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				final int mask;
				switch (k % 7) {
					case 0:
						mask = 5;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 41;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			st[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			pos = -1;
			key = 2;
			lastPart = true;
		}
		strings = st;
	}
}
