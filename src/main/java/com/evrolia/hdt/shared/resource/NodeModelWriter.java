/*
 * Serializes an Xtext node model tree into a compact binary stream of compressed integers and
 * strings. write(RootNode) emits the count of cross-reference triples and the root's fields, then
 * pushes children onto stackElements; writeStackElements drains that stack, and the NodeWriteState
 * entries call back into writeNode for each node. A node that is the third element of a triple is
 * prefixed with its triple index, the reference feature ID and the owning object's ID. Grammar
 * elements are written as IDs from objectIndex, and arrays of them are written in full once and
 * then by ID. Semantic elements are written as IDs from objectIds.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectIntHashMap;
import com.carrotsearch.hppc.ObjectLongMap;
import com.carrotsearch.hppc.ObjectStack;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;

import io.perfmark.TaskCloseable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.SyntaxErrorMessage;
import org.eclipse.xtext.nodemodel.impl.AbstractNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSemanticElement;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSemanticElementAndSyntaxError;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSyntaxError;
import org.eclipse.xtext.nodemodel.impl.HiddenLeafNode;
import org.eclipse.xtext.nodemodel.impl.HiddenLeafNodeWithSyntaxError;
import org.eclipse.xtext.nodemodel.impl.LeafNode;
import org.eclipse.xtext.nodemodel.impl.LeafNodeWithSyntaxError;
import org.eclipse.xtext.nodemodel.impl.RootNode;
import org.eclipse.xtext.nodemodel.impl.SyntheticCompositeNode;
import org.eclipse.xtext.util.Triple;

final class NodeModelWriter extends BinaryDataWriter {

	/**
	 * Grammar-element arrays already written, mapped to the ID given when each was first emitted.
	 */
	private final ObjectIntHashMap<EObject[]> arrayIndices;

	private final ObjectLongMap<EObject> objectIds;

	/**
	 * Source of the integer IDs for grammar elements and for the members of element arrays.
	 */
	private final ObjectFragmentIndex objectIndex;

	/**
	 * Array IDs start here, just after the objects in objectIndex, so they don't collide with
	 * object IDs.
	 */
	private final int objectOffset;

	/**
	 * Cross-reference triples; a triple's position in this list is the reference index written for
	 * its node.
	 */
	private final List<Triple<EObject, EReference, INode>> triples;

	/**
	 * Maps each triple's node, with synthetic nodes unwrapped to their delegate, to that triple's
	 * list position.
	 */
	private final ObjectIntHashMap<AbstractNode> nodeIndices;

	/**
	 * Pending node-write states. Slots past elementsCount keep popped states so pushStackElement
	 * can reuse them.
	 */
	final ObjectStack<NodeWriteState> stackElements;

	NodeModelWriter(final OutputStream out,
					 final ObjectLongMap<EObject> objectIds,
					 final ObjectFragmentIndex objectIndex,
					 final List<Triple<EObject, EReference, INode>> triples) {
		super(out);

		this.objectIds = objectIds;
		this.objectIndex = objectIndex;
		this.triples = triples;
		arrayIndices = new ObjectIntHashMap<>();
		stackElements = new ObjectStack<>();

		nodeIndices = buildNodeIndex(this.triples);
		objectOffset = objectIndex.objectToLong().size();
	}

	/**
	 * Each node may be the target of at most one triple. A second triple for the same node throws
	 * AssertionError with the first message.
	 */
	private static ObjectIntHashMap<AbstractNode> buildNodeIndex(final List<Triple<EObject, EReference, INode>> list) {
		final ObjectIntHashMap<AbstractNode> map = new ObjectIntHashMap<>();
		final int size = list.size();
		for (int index = 0; index < size; index++) {
			final AbstractNode node = unwrapNode(list.get(index).getThird());
			// indexOf returns a negative slot when the key is absent, and indexInsert then uses
			// that slot to avoid a second hash lookup.
			final int key = map.indexOf(node);
			if (key >= 0) {
				throw new AssertionError(messages[0]);
			}
			map.indexInsert(key, node, index);
		}

		return map;
	}

	private static AbstractNode unwrapNode(final INode node) {
		return node instanceof SyntheticCompositeNode? NodeAccess.getDelegate((SyntheticCompositeNode)node) : (AbstractNode)node;
	}

	/**
	 * Writes the triple count first, then the root's grammar element, semantic element,
	 * look-ahead, syntax error and children. After that it drains the stack so the whole tree is
	 * emitted before the final flush.
	 */
	void write(final RootNode node) throws IOException {
		try (TaskCloseable task = PerfMarkLogging.traceTask(messages[1])) {
			writeCompressedInt(triples.size());
			// A root node can't be a reference target because this path never writes a reference
			// prefix.
			if (nodeIndices.containsKey(node)) {
				throw new IllegalStateException();
			}

			writeObject(NodeAccess.getGrammarElementOrArray(node));
			writeEObject(node.basicGetSemanticElement());

			writeCompressedInt(node.getLookAhead());
			writeSyntaxErrorMessage(node.getSyntaxErrorMessage());

			writeCompositeChildren(node);

			writeStackElements();
			flush();
		}
	}

	private void writeStackElements() throws IOException {
		// The loop ends only once the states' advance calls have emptied the stack.
		while (stackElements.isEmpty() == false) {
			stackElements.peek().advance(this);
		}
	}

	/**
	 * Only the first child is pushed, so a subtree is written later through the stack and not by
	 * recursion here. A composite with no children writes -1.
	 */
	private void writeCompositeChildren(final CompositeNode node) throws IOException {
		final AbstractNode child = NodeAccess.getFirstChild(node);
		if (child != null) {
			pushStackElement(child);
		} else {
			writeCompressedInt(-1);
		}
	}

	private void pushStackElement(final AbstractNode node) {
		// Grow the buffer first so the slot at elementsCount can be read and written directly.
		stackElements.ensureCapacity(stackElements.size() + 1);

		// Reuse a state object left in the buffer by an earlier pop
		NodeWriteState state = (NodeWriteState)stackElements.buffer[stackElements.elementsCount];
		if (state == null) {
			state = new NodeWriteState(node);
			stackElements.buffer[stackElements.elementsCount] = state;
		} else {
			state.init(node);
		}

		stackElements.elementsCount++;
	}

	/**
	 * Writes the node's header and then its type-specific fields. Nodes without a triple get only
	 * the bare type as the header.
	 */
	void writeNode(final AbstractNode node) throws IOException {
		final int nodeType = NodeAccess.getNodeType(node);

		final int nodeIndex = nodeIndices.getOrDefault(node, -1);
		if (nodeIndex != -1) {
			final Triple<EObject, EReference, INode> triple = triples.get(nodeIndex);
			final INode target = triple.getThird();

			// Low bits hold the node type, 0x10 flags a synthetic node, the rest is the reference index
			final int nodeRef = (nodeIndex + 1) << 5 | nodeType;
			if (target instanceof SyntheticCompositeNode) {
				writeCompressedInt(nodeRef | 0x10);
				// A synthetic target also needs its grammar element index so the synthetic wrapper
				// can be rebuilt around its delegate.
				writeCompressedInt(NodeAccess.getGrammarElementIndex((SyntheticCompositeNode)target));
			} else {
				writeCompressedInt(nodeRef);
			}

			final EObject object = triple.getFirst();
			final var reference = triple.getSecond();
			// The reference is written as its feature ID within the owning object's EClass, not by
			// name.
			final int referenceIndex = object.eClass().getFeatureID(reference);
			writeCompressedInt(referenceIndex);
			writeEObject(object);
		} else {
			writeCompressedInt(nodeType);
		}

		switch (nodeType) {
			case 0:
				writeCompositeNode((CompositeNode)node);
				break;
			case 2:
				writeCompositeNodeWithSemanticElement((CompositeNodeWithSemanticElement)node);
				break;
			case 4:
				writeCompositeNodeWithSemanticElementAndSyntaxError(
						(CompositeNodeWithSemanticElementAndSyntaxError)node);
				break;
			case 3:
				writeCompositeNodeWithSyntaxError((CompositeNodeWithSyntaxError)node);
				break;
			case 6:
				// Hidden leaves share the plain leaf format: the grammar element, then the total
				// length.
				writeLeafNode((HiddenLeafNode)node);
				break;
			case 7:
				writeHiddenLeafNodeWithSyntaxError((HiddenLeafNodeWithSyntaxError)node);
				break;
			case 8:
				writeLeafNodeWithError((LeafNodeWithSyntaxError)node);
				break;
			case 1:
				writeLeafNode((LeafNode)node);
				break;
			case 5:
				write((RootNode)node);
				break;
			default:
				throw new IllegalArgumentException(String.valueOf(nodeType));
		}
	}

	private void writeCompositeNode(final CompositeNode node) throws IOException {
		writeObject(NodeAccess.getGrammarElementOrArray(node));
		writeCompressedInt(node.getLookAhead());
		writeCompositeChildren(node);
	}

	private void writeCompositeNodeWithSemanticElement(final CompositeNodeWithSemanticElement element) throws IOException {
		writeObject(NodeAccess.getGrammarElementOrArray(element));
		writeEObject(element.basicGetSemanticElement());
		writeCompressedInt(element.getLookAhead());
		writeCompositeChildren(element);
	}

	private void writeCompositeNodeWithSemanticElementAndSyntaxError(final CompositeNodeWithSemanticElementAndSyntaxError node) throws IOException {
		writeObject(NodeAccess.getGrammarElementOrArray(node));
		writeEObject(node.basicGetSemanticElement());
		writeCompressedInt(node.getLookAhead());
		writeSyntaxErrorMessage(node.getSyntaxErrorMessage());
		writeCompositeChildren(node);
	}

	private void writeCompositeNodeWithSyntaxError(final CompositeNodeWithSyntaxError node) throws IOException {
		writeObject(NodeAccess.getGrammarElementOrArray(node));
		writeCompressedInt(node.getLookAhead());
		writeSyntaxErrorMessage(node.getSyntaxErrorMessage());
		writeCompositeChildren(node);
	}

	/**
	 * Leaves carry no children, so nothing is pushed onto the stack.
	 */
	private void writeLeafNode(final LeafNode node) throws IOException {
		writeObject(NodeAccess.getGrammarElementOrArray(node));
		writeCompressedInt(node.getTotalLength());
	}

	private void writeLeafNodeWithError(final LeafNodeWithSyntaxError node) throws IOException {
		writeObject(NodeAccess.getGrammarElementOrArray(node));
		writeCompressedInt(node.getTotalLength());
		writeSyntaxErrorMessage(node.getSyntaxErrorMessage());
	}

	private void writeHiddenLeafNodeWithSyntaxError(final HiddenLeafNodeWithSyntaxError node) throws IOException {
		writeObject(NodeAccess.getGrammarElementOrArray(node));
		writeCompressedInt(node.getTotalLength());
		writeSyntaxErrorMessage(node.getSyntaxErrorMessage());
	}

	/**
	 * A null message is a single null string. Otherwise the format is the message, the issue code,
	 * then the issue-data count (-1 for null) and each entry. For example, data {"a","b"} writes
	 * 2, "a", "b".
	 */
	private void writeSyntaxErrorMessage(final SyntaxErrorMessage message) throws IOException {
		if (message == null) {
			writeString(null);
			return;
		}

		writeString(message.getMessage());
		writeString(message.getIssueCode());

		final String[] issueData = message.getIssueData();
		if (issueData == null) {
			writeCompressedInt(-1);
			return;
		}

		writeCompressedInt(issueData.length);
		for (final String data : issueData) {
			writeString(data);
		}
	}

	/**
	 * Null writes -1, and a single EObject writes its objectIndex ID. A new array writes arrayId +
	 * 1 + length and then each member's ID, while a repeat writes only the stored ID. For example,
	 * with objectOffset 10, a first array of length 3 gets ID 10, writes 14 and then three member
	 * IDs; a repeat writes 10.
	 */
	private void writeObject(final Object object) throws IOException {
		if (object == null) {
			writeCompressedInt(-1);
		} else if (object instanceof EObject) {
			writeCompressedInt(objectIndex.id((EObject)object));
		} else {
			final EObject[] array = (EObject[])object;
			final int index = arrayIndices.getOrDefault(array, -1);
			if (index == -1) {
				final int arrayId = arrayIndices.size() + objectOffset;
				arrayIndices.put(array, arrayId);
				writeCompressedInt(arrayId + 1 + array.length);
				for (final EObject value : array) {
					writeCompressedInt(objectIndex.id(value));
				}
			} else {
				writeCompressedInt(index);
			}
		}
	}

	/**
	 * Semantic-element IDs are stored as longs but written as int. Null writes -1.
	 */
	private void writeEObject(final EObject object) throws IOException {
		if (object == null) {
			writeCompressedInt(-1);
		} else {
			writeCompressedInt((int)objectIds.get(object));
		}
	}

	/**
	 * Two strings built once at class load: index 0 is the duplicate-node assertion message, and
	 * index 1 is the trace task name used by write.
	 */
	private static final String[] messages;

	static {
		final String[] temp = new String[2];
		int i = 0;
		final String s = "";
		final int length = s.length();
		int count = '\u001c';
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = s.substring(offset, offset + count).toCharArray();
			for (int j = 0; j < chars.length;
				 j++) {
				chars[j] ^= (char) (107 ^ (new char[] {
						112,
						105,
						16,
						79,
						14,
						0x5C,
						0x2F
				})[j % 7]);
			}
			temp[i++] = new String(chars).intern();
			offset += count;
			if (offset >= length) {
				break;
			}
			count = s.charAt(offset);
		}
		messages = temp;
	}

}
