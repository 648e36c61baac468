/*
 * Resolves the model element at a text offset in an Xtext resource while keeping objects that
 * implement Synthetic away from callers. resolveElementAt resolves both the offset and the
 * character before it, then picks one of the two by where their nodes start.
 * internalResolveElementAt repeats the lookup for the containing element when the default one
 * yields a synthetic object. Cross-reference lookups find the node at the offset and map it to one
 * value of a single- or many-valued reference, and each result passes through resolveNonSynthetic,
 * which turns synthetic results into null. The single-node overloads are deprecated and always
 * throw.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.hdl.Synthetic;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.CrossReference;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.TextRegion;

public abstract class HdlEObjectAtOffsetHelper extends EObjectAtOffsetHelper {

	/**
	 * Filled once by the static block; the exception-throwing methods below index into it.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\'';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// A single character is decoded before the length is checked
			boolean check = chars.length > 1;
			while (!check || index < chars.length) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 25;
					break;
				}
				chars[index] = (char) (chars[index] ^ (125 ^ mask));
				index++;
				check = true;
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		messages = decoded;
	}

	/**
	 * At a boundary between two tokens the cursor touches two elements, so the offset and offset -
	 * 1 are both resolved. Offset 0 has no preceding character, so the first result is returned as
	 * is.
	 */
	@Override
	public EObject resolveElementAt(XtextResource resource, int offset) {
		EObject internalResolveElementAt = internalResolveElementAt(resource, offset);
		if (offset == 0) {
			return internalResolveElementAt;
		}
		EObject before = internalResolveElementAt(resource, offset - 1);
		if (internalResolveElementAt == before) {
			return internalResolveElementAt;
		}
		if (internalResolveElementAt == null) {
			return before;
		}
		if (before == null) {
			return internalResolveElementAt;
		}

		// Both current and before EObjects exist and are different, try using spatial positioning to determine which element wins
		INode beforeNode = getNodeAtOffset(resource, offset - 1);
		INode offsetNode = getNodeAtOffset(resource, offset);
		// Without both nodes no positional comparison is possible, so the element at the offset is
		// kept.
		if (offsetNode == null || beforeNode == null) {
			return internalResolveElementAt;
		}
		// The element whose node starts later wins. For example, if the node at the offset starts
		// at 10 and the node at offset - 1 starts at 14, then 10 < 14 and before is returned.
		// Equal starts keep the element at the offset.
		if (offsetNode.getOffset() < beforeNode.getOffset()) {
			return before;
		}
		return internalResolveElementAt;
	}

	/**
	 * When the default lookup yields a Synthetic object, the lookup is repeated for the containing
	 * element at the same offset.
	 */
	protected EObject internalResolveElementAt(XtextResource resource, int offset) {
		EObject result = super.resolveElementAt(resource, offset);
		if (isSynthetic(result)) {
			result = super.resolveContainedElementAt(resource, offset);
		}
		return result;
	}

	/**
	 * Always throws; callers must use the overload that also takes the Resource.
	 */
	@Deprecated
	protected final EObject resolveCrossReferencedElement(INode node) {
		throw new UnsupportedOperationException(messages[2]);
	}

	/**
	 * Resolves the element that the cross-reference held by the given node points to.
	 *
	 * @param resource
	 *            used to invoke the functionality
	 * @param node
	 *            holding the context of the cross-reference
	 * @return the cross-referenced object, or {@code null} if it could not be resolved
	 */
	protected EObject resolveCrossReferencedElement(Resource resource, INode node) {
		EObject semanticObject = HdtNodeModelUtils.findActualSemanticObjectFor(resource, node);
		if (semanticObject != null) {
			// The cast relies on the node coming from a CrossReference grammar element, which
			// getCrossReferencedElement checks before calling here.
			CrossReference crossReference = (CrossReference) node.getGrammarElement();
			EReference reference = GrammarUtil.getReference(crossReference, semanticObject.eClass());
			if (!reference.isMany()) {
				return (EObject) semanticObject.eGet(reference);
			}
			@SuppressWarnings("unchecked")
			List<EObject> resolvedReferences = (List<EObject>) semanticObject.eGet(reference);
			int positionInFeature = 0;
			// For a many-valued reference, the feature's nodes are walked in order alongside the
			// resolved list. The first node whose total range encloses the given node selects the
			// entry at the same index. For example, with nodes at 5-8, 10-13 and 15-18 and a given
			// node at 10-13, the second node matches and entry 1 is returned.
			for (INode currentNode : HdtNodeModelUtils.findNodesForFeature(semanticObject, reference)) {
				// If there are more nodes than resolved values, the walk stops with null instead
				// of reading past the end of the list.
				if (positionInFeature >= resolvedReferences.size()) {
					return null;
				}
				if (currentNode.getTotalOffset() <= node.getTotalOffset()
						&& currentNode.getTotalEndOffset() >= node.getTotalEndOffset()) {
					return resolvedReferences.get(positionInFeature);
				}
				positionInFeature++;
			}
		}
		return null;
	}

	/**
	 * When containment is false, a cross-reference at the offset takes priority. Otherwise, or
	 * when none resolves, the semantic object of the leaf at the offset is used.
	 */
	protected EObject internalResolveElementAt(XtextResource resource, int offset, boolean containment) {
		if (!containment) {
			EObject result = resolveCrossReferencedElementAt(resource, offset);
			if (result != null) {
				return result;
			}
		}
		IParseResult parseResult = resource.getParseResult();
		if (parseResult != null) {
			ILeafNode originalNode = HdtNodeModelUtils.findLeafNodeAtOffset(parseResult.getRootNode(), offset);
			if (originalNode != null && originalNode.isHidden() && originalNode.getOffset() == offset) {
				// At the start of a hidden node, use the node just before the offset
				originalNode = HdtNodeModelUtils.findLeafNodeAtOffset(parseResult.getRootNode(), offset - 1);
			}
			if (originalNode != null) {
				return HdtNodeModelUtils.findActualSemanticObjectFor(resource, originalNode);
			}
			// If there is a parse result but no leaf at the offset, the root model element is
			// returned.
			return parseResult.getRootASTElement();
		}
		return null;
	}

	/**
	 * Maps the leaf at the offset to its semantic element and then back to that element's node.
	 * The returned node therefore spans the whole element, and its offset, compared in
	 * resolveElementAt, is where the element starts.
	 */
	protected INode getNodeAtOffset(XtextResource resource, int offset) {
		IParseResult parseResult = resource.getParseResult();
		if (parseResult == null) {
			return null;
		}
		ILeafNode node = HdtNodeModelUtils.findLeafNodeAtOffset(parseResult.getRootNode(), offset);
		if (node == null) {
			return null;
		}
		EObject semanticElement = HdtNodeModelUtils.getSemanticElement(resource, node);
		return HdtNodeModelUtils.findActualNodeFor(semanticElement);
	}

	/**
	 * Declared final, so subclasses cannot bypass the Synthetic filter.
	 */
	@Override
	public final EObject resolveContainedElementAt(XtextResource resource, int offset) {
		return resolveNonSynthetic(() -> super.resolveContainedElementAt(resource, offset));
	}

	@Override
	public final EObject resolveCrossReferencedElementAt(XtextResource resource, int offset) {
		return resolveNonSynthetic(() -> findCrossReferencedElement(resource, offset));
	}

	private EObject findCrossReferencedElement(XtextResource xtextResource, int offset) {
		// A zero-length region asks only for the cross-reference node at that exact position.
		INode crossReferenceNode = getCrossReferenceNode(xtextResource, new TextRegion(offset, 0));
		if (crossReferenceNode != null) {
			return getCrossReferencedElement(xtextResource, crossReferenceNode);
		}
		return null;
	}

	@Deprecated
	public final EObject getCrossReferencedElement(INode node) {
		throw new UnsupportedOperationException(messages[1]);
	}

	public EObject getCrossReferencedElement(Resource resource, INode node) {
		// Only nodes from a CrossReference grammar element are accepted, which the cast in
		// resolveCrossReferencedElement depends on.
		if (!(node.getGrammarElement() instanceof CrossReference)) {
			throw new IllegalArgumentException(messages[0]);
		}
		return resolveNonSynthetic(() -> resolveCrossReferencedElement(resource, node));
	}

	/**
	 * Runs the lookup and returns null for a Synthetic result, so callers of the wrapped lookups
	 * never receive one.
	 */
	private static EObject resolveNonSynthetic(Supplier<EObject> supplier) {
		EObject result = supplier.get();
		if (isSynthetic(result)) {
			return null;
		}
		return result;
	}

	protected static boolean isSynthetic(EObject object) {
		return object instanceof Synthetic;
	}
}
