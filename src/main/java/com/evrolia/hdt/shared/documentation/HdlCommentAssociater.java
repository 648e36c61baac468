/*
 * Builds, for a parsed HDL resource, a map from each comment leaf node to the semantic object that
 * comment documents. The map for each requested composite node is computed once and stored in the
 * resource's scope cache. A comment first goes to the declaration whose comments the injected
 * helper reports, along with whitespace just before it that lies inside the declaration node. Any
 * comment still unassigned is found by walking the node model token by token. It is then attached
 * to the container of the object it was found near, or to that object itself when it has no
 * container.
 */
package com.evrolia.hdt.shared.documentation;

import com.google.inject.Inject;
import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.shared.utils.LeafNodeNavigator;
import com.evrolia.hdt.vhdl.vhdl.MetaExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.Action;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.parsetree.reconstr.impl.DefaultCommentAssociater;
import org.eclipse.xtext.parsetree.reconstr.impl.NodeIterator;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.IResourceScopeCache;
import org.eclipse.xtext.util.ITextRegionWithLineInformation;

public class HdlCommentAssociater extends DefaultCommentAssociater {

	@Inject
	private CommentHelper commentHelper;

	/**
	 * With a single node, the cached map is returned directly. With several, the per-node maps are
	 * merged into a fresh map, and a comment present in more than one keeps the owner from the
	 * node merged last.
	 */
	@Override
	public Map<ILeafNode, EObject> associateCommentsWithSemanticEObjects(EObject rootSemanticElement, Set<ICompositeNode> nodes) {
		XtextResource resource = (XtextResource) rootSemanticElement.eResource();
		if (nodes.size() == 1) {
			ICompositeNode node = nodes.iterator().next();
			return associateCommentsForNode(resource, node);
		} else {
			Map<ILeafNode, EObject> result = new HashMap<>();
			for (ICompositeNode node : nodes) {
				result.putAll(associateCommentsForNode(resource, node));
			}
			return result;
		}
	}

	/**
	 * Because of computeIfAbsent, each node's map is built once per cache lifetime. When no
	 * resource cache exists, the backing map is a new throwaway, so the work is redone on every
	 * call.
	 */
	private Map<ILeafNode, EObject> associateCommentsForNode(XtextResource resource, final ICompositeNode node) {
		return getCommentCache(resource).computeIfAbsent(node, key -> {
			Map<ILeafNode, EObject> result = new HashMap<>();
			mapCommentsToDeclarations(resource, result, node);
			return result;
		});
	}

	private static final String firstDecodedString;
	/**
	 * Filled by the static block below. The second entry is the key under which comment maps are
	 * stored in the resource scope cache.
	 */
	private static final String[] decodedStrings;

	static {
		String[] decoded = new String[2];
		int decodedCount = 0;
		String decoderInput = "";
		int decoderInputLength = "".length();
		char chunkLength = '\u001f';
		int offset = -1;
		while (true) {
			offset++;
			char[] decoderChars = decoderInput.substring(offset, offset + chunkLength).toCharArray();
			int position = 0;
			do {
				int key;
				switch (position % 7) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 94;
					break;
				case 4:
					key = 70;
					break;
				case 5:
					key = 108;
					break;
				default:
					key = 24;
					break;
				}
				decoderChars[position] = (char) (decoderChars[position] ^ (77 ^ key));
				position++;
			} while (position < decoderChars.length);
			decoded[decodedCount++] = new String(decoderChars).intern();
			offset += chunkLength;
			if (offset < decoderInputLength) {
				// each following chunk is prefixed by its length
				chunkLength = decoderInput.charAt(offset);
				continue;
			}
			break;
		}
		decodedStrings = decoded;
		firstDecodedString = decodedStrings[0];
	}

	/**
	 * On first request per resource, the cache creates an empty HashMap under that key. When the
	 * resource or its cache is absent, a new map that nothing else holds is returned instead.
	 */
	@SuppressWarnings("unchecked")
	private Map<INode, Map<ILeafNode, EObject>> getCommentCache(XtextResource resource) {
		if (resource != null) {
			IResourceScopeCache cache = resource.getCache();
			if (cache != null) {
				Map<INode, Map<ILeafNode, EObject>> map = (Map<INode, Map<ILeafNode, EObject>>) cache.get(decodedStrings[1], resource, HashMap<INode, Map<ILeafNode, EObject>>::new);
				if (map != null) {
					return map;
				}
			}
		}
		return new HashMap<>();
	}

	private void mapCommentsToDeclarations(XtextResource resource, Map<ILeafNode, EObject> result, ICompositeNode node) {
		EObject semanticElement = HdtNodeModelUtils.getSemanticElement(resource, node);
		for (TreeIterator<EObject> i = EcoreUtil2.eAll(semanticElement); i.hasNext();) {
			EObject object = i.next();
			if (object instanceof MetaExpression) {
				i.prune(); //don't follow through meta expressions
				continue;
			}
			// For each declaration visited, comments are mapped to the declaration object the
			// helper returns, which may differ from the visited object.
			if (object instanceof HdlDeclaration) {
				EObject declaration = commentHelper.getDeclaration(object);
				ICompositeNode declarationNode = HdtNodeModelUtils.getNode(declaration);
				List<ILeafNode> comments = commentHelper.findComments(resource, declarationNode);
				for (ILeafNode comment : comments) {
					ILeafNode previous = LeafNodeNavigator.previous(comment);
					// Walks backwards over the whitespace leaves before each comment. Only
					// whitespace starting after the declaration node's offset is claimed, so
					// layout before the declaration stays free for the second pass.
					while (previous != null && commentHelper.isWhitespace(previous)) {
						if (previous.getOffset() > declarationNode.getOffset()) {
							result.put(previous, declaration);
						}
						previous = LeafNodeNavigator.previous(previous);
					}
					result.put(comment, declaration);
				}
			}
		}

		// The second pass writes into a separate map, so comments already owned by a declaration
		// keep that owner. The rest move up one level to the container of the object the walk
		// found.
		final Map<ILeafNode, EObject> others = new HashMap<>();
		mapRemainingComments(resource, others, node);
		others.forEach((key, value) -> {
			if (!result.containsKey(key)) {
				EObject container = value.eContainer();
				if (container != null) {
					result.put(key, container);
				} else {
					result.put(key, value);
				}
			}
		});
	}

	/**
	 * First steps backwards from the node's start to the nearest preceding token to learn the
	 * current object. It then walks forward, collecting comment nodes and each token's leading
	 * hidden comments. A leaf spanning several lines while an object is current flushes the
	 * pending comments to that object and clears it. Each token then becomes the current object
	 * and receives the pending comments. The walk stops at the first owned token lying past the
	 * node's end.
	 */
	private void mapRemainingComments(XtextResource resource, Map<ILeafNode, EObject> result, ICompositeNode node) {
		EObject currentObject = null;
		List<ILeafNode> commentsBefore = new ArrayList<>();
		NodeIterator nodeIterator = new NodeIterator(node);
		while (nodeIterator.hasPrevious() && currentObject == null) {
			INode previous = nodeIterator.previous();
			if (tokenUtil.isToken(previous)) {
				currentObject = getSemanticOwner(resource, previous);
			}
		}

		while (nodeIterator.hasNext()) {
			INode next = nodeIterator.next();
			if (tokenUtil.isCommentNode(next)) {
				commentsBefore.add((ILeafNode) next);
			}
			boolean isToken = tokenUtil.isToken(next);
			if (((next instanceof ILeafNode) || isToken) && currentObject != null) {
				ITextRegionWithLineInformation textRegionWithLineInformation = next.getTextRegionWithLineInformation();
				int startLine = textRegionWithLineInformation.getLineNumber();
				int endLine = textRegionWithLineInformation.getEndLineNumber();
				if (startLine != endLine) {
					addMapping(result, commentsBefore, currentObject);
					currentObject = null;
				}
			}
			if (!isToken) {
				continue;
			}

			for (ILeafNode hidden : tokenUtil.getLeadingAndTrailingHiddenTokens(next).getFirst()) {
				if (tokenUtil.isCommentNode(hidden)) {
					commentsBefore.add(hidden);
				}
			}
			// The walk does not descend into a token, because that token's hidden comments were
			// just collected above.
			nodeIterator.prune();
			currentObject = getSemanticOwner(resource, next);
			if (currentObject != null) {
				addMapping(result, commentsBefore, currentObject);

				if (next.getOffset() > node.getEndOffset()) {
					break;
				}
			}
		}

		// Leftover comments go to the last current object. Otherwise they go to the first node
		// under this node that has its own semantic element. If neither exists, they stay
		// unmapped.
		if (commentsBefore.isEmpty()) {
			return;
		}

		if (currentObject != null) {
			addMapping(result, commentsBefore, currentObject);
		} else {
			EObject firstElement = findFirstSemanticElement(resource, node);
			if (firstElement != null) {
				addMapping(result, commentsBefore, firstElement);
			}
		}
	}

	/**
	 * Tries owners in order: the node's own semantic element, then its parent's. Next comes a
	 * sibling with a semantic element, if the parent's grammar element is an object rule or rule
	 * call. Failing that, it takes a sibling created by an action. The last fallback is whatever
	 * the utility resolves for the node itself.
	 */
	private EObject getSemanticOwner(XtextResource resource, INode iNode) {
		if (iNode.hasDirectSemanticElement()) {
			return HdtNodeModelUtils.getSemanticElement(resource, iNode);
		}
		if (iNode.getParent() != null && iNode.getParent().hasDirectSemanticElement()) {
			return HdtNodeModelUtils.getSemanticElement(resource, iNode.getParent());
		}
		if (iNode.getParent() != null) {
			EObject grammarElement = iNode.getParent().getGrammarElement();
			boolean isRule = GrammarUtil.isEObjectRule(grammarElement) || GrammarUtil.isEObjectRuleCall(grammarElement);
			for (INode child : iNode.getParent().getChildren()) {
				if (child.hasDirectSemanticElement() && (isRule || (child.getGrammarElement() instanceof Action)))
					return HdtNodeModelUtils.getSemanticElement(resource, child);
			}
		}
		return HdtNodeModelUtils.getSemanticElement(resource, iNode);
	}

	private EObject findFirstSemanticElement(XtextResource resource, ICompositeNode node) {
		for (Iterator<INode> i = node.getAsTreeIterable().iterator(); i.hasNext();) {
			INode object = i.next();
			if (object.hasDirectSemanticElement()) {
				return HdtNodeModelUtils.getSemanticElement(resource, object);
			}
		}
		return null;
	}

	/**
	 * Always throws, since leftover comments are resolved by mapRemainingComments and
	 * findFirstSemanticElement.
	 */
	@Deprecated
	@Override
	protected EObject getEObjectForRemainingComments(ICompositeNode node) {
		throw new UnsupportedOperationException();
	}
}
