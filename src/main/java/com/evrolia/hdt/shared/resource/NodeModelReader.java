/*
 * Rebuilds an Xtext node model tree from a compressed binary buffer, resolving grammar elements
 * and semantic objects by integer index into the two fragment indexes given to the constructor.
 * read sets up the root, then drives a stack of StackElement frames: each composite node read
 * pushes a frame, and each leaf read advances a running text offset that becomes that leaf's total
 * offset. Alongside the tree it collects whether any syntax error was seen, cross-reference proxy
 * triples, and the text offset of the first non-hidden leaf under each semantic element. These
 * results are read through hasErrors, proxyInformation and lexicalInformation, and offset, the
 * stacks and the caches carry state across calls.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.IntStack;
import com.carrotsearch.hppc.ObjectArrayList;
import com.carrotsearch.hppc.ObjectStack;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;

import io.perfmark.TaskCloseable;

import java.util.Arrays;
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
import org.eclipse.xtext.util.Strings;
import org.eclipse.xtext.util.Triple;
import org.eclipse.xtext.util.Tuples;

final class NodeModelReader extends BinaryDataReader {

	/**
	 * Cache of grammar-element arrays, filled the first time each array is met in the stream and
	 * reused when it is referenced again.
	 */
	private final ObjectArrayList<EObject[]> objectArrays;

	private final List<? extends EObject> eObjects;
	private final List<? extends EObject> grammarElements;
	/**
	 * Boundary between plain grammar-element indexes and array indexes in readNodeInfo.
	 */
	private final int grammarElementCount;

	private boolean errorsFound = false;
	/**
	 * Indexed by the proxy index decoded in readNode; read sizes it from the stream before any
	 * node is read, so set never runs past the end.
	 */
	private final ObjectArrayList<Triple<EObject, EReference, INode>> proxies;
	/**
	 * Two slots per semantic object; filled with -1 so an object that never gets a leaf keeps -1.
	 */
	final int[] lexicalInfo;

	/**
	 * End offset of the last non-hidden leaf; hidden leaves do not move it.
	 */
	int totalLength;
	int offset;

	/**
	 * Indexes of semantic objects whose node is open but has not yet seen a visible leaf.
	 */
	final IntStack openParents;
	final ObjectStack<StackElement> stackElements;

	NodeModelReader(byte[] buffer, ObjectFragmentIndex eObjectsIndex, ObjectFragmentIndex grammarIndex) {
		super(buffer);
		offset = 0;
		totalLength = 0;
		eObjects = eObjectsIndex.intToObject();
		grammarElements = grammarIndex.intToObject();
		this.objectArrays = new ObjectArrayList<>();
		stackElements = new ObjectStack<StackElement>();
		proxies = new ObjectArrayList<Triple<EObject,EReference,INode>>();
		grammarElementCount = grammarIndex.objectToLong().size();
		lexicalInfo = new int[eObjects.size() * 2];
		Arrays.fill(lexicalInfo, -1);
		openParents = new IntStack();
	}

	boolean hasErrors() {
		return errorsFound;
	}

	ObjectArrayList<Triple<EObject, EReference, INode>> proxyInformation() {
		return proxies;
	}

	int[] lexicalInformation() {
		return lexicalInfo;
	}

	void read(RootNode result) {
		try (TaskCloseable tc = PerfMarkLogging.traceTask(taskName)) {
			// The proxy count comes first in the stream and must be read before any node.
			this.proxies.resize(readCompressedInt());
			readNodeInfo(result);
			int parent = createNodeParent(result);
			NodeAccess.setLookAhead(result, readCompressedInt());
			NodeAccess.setSyntaxErrorMessage(result, readSyntaxError());
			pushElement(result, offset, parent);
			// The root is pushed to openParents only when it has a semantic element, so leaves
			// never look up slot -2.
			if (parent != -1) {
				openParents.push(parent);
			}
			// The flag alternates, so each advance is preceded by an emptiness check; the loop is
			// equivalent to advancing the top frame until the stack is empty, and frames pushed
			// during advance are picked up at once.
			boolean mustNotAdvance = true;
			while (true) {
				if (mustNotAdvance) {
					if (stackElements.isEmpty())
						break;
				} else {
					stackElements.peek().advance(this);
				}
				mustNotAdvance = !mustNotAdvance;
			}
			assertDrained();
		}
	}

	/**
	 * Reuses StackElement objects left in the buffer above elementsCount, so popped frames are
	 * reinitialised rather than allocated again; ensureCapacity first guarantees the slot exists.
	 */
	private void pushElement(CompositeNode parentNode, int offset, int nodeIndex) {
		stackElements.ensureCapacity(stackElements.size() + 1);
		StackElement element = (StackElement) stackElements.buffer[stackElements.elementsCount];
		if (element == null) {
			element = new StackElement(parentNode, offset, nodeIndex);
			stackElements.buffer[stackElements.elementsCount] = element;
		} else {
			element.init(parentNode, offset, nodeIndex);
		}
		stackElements.elementsCount++;
	}

	AbstractNode readNode() {
		int typeId = readCompressedInt();
		AbstractNode node;
		// ids above 8 carry proxy information in the upper bits
		if (typeId > 8) {
			int proxyIndex = (typeId >> 5) - 1;
			boolean isSpecialProxyCase = (typeId & 16) != 0;
			int totalStartOffset = 0;
			if (isSpecialProxyCase) {
				totalStartOffset = readCompressedInt();
			}
			// Stream order matters: optional start offset, then feature id, then proxy object id,
			// then the node body.
			int reference = readCompressedInt();
			typeId = typeId & 15;
			int proxyId = readCompressedInt();
			EObject proxy = eObjects.get(proxyId);
			EReference eReference = (EReference) proxy.eClass().getEStructuralFeature(reference);
			node = createNode(typeId);
			// The special case casts the node to CompositeNode, so it is only valid with a
			// composite type id.
			if (isSpecialProxyCase) {
				this.proxies.set(proxyIndex, Tuples.create(proxy, eReference, NodeAccess.newSyntheticCompositeNode((CompositeNode) node, totalStartOffset)));
			} else {
				this.proxies.set(proxyIndex, Tuples.create(proxy, eReference, node));
			}
		} else {
			node = createNode(typeId);
		}
		return node;
	}

	private AbstractNode createNode(int typeId) {
		switch (typeId) {
			// -1 yields no node.
			case -1 : {
				return null;
			}
			case 0 : {
				CompositeNode result = new CompositeNode();
				readCompositeNode(result);
				return result;
			}
			case 2 : {
				CompositeNodeWithSemanticElement result = new CompositeNodeWithSemanticElement();
				readCompositeNodeWithElement(result);
				return result;
			}
			case 4 : {
				CompositeNodeWithSemanticElementAndSyntaxError result = new CompositeNodeWithSemanticElementAndSyntaxError();
				readCompositeNodeWithElementAndError(result);
				return result;
			}
			case 3 : {
				CompositeNodeWithSyntaxError result = new CompositeNodeWithSyntaxError();
				readCompositeNodeWithError(result);
				return result;
			}
			case 1 : {
				LeafNode result = new LeafNode();
				readLeafNode(result);
				return result;
			}
			case 5 : {
				// A nested root recurses into read, which runs its own loop until the shared stack
				// is empty.
				RootNode result = new RootNode();
				read(result);
				return result;
			}
			case 6 : {
				HiddenLeafNode result = new HiddenLeafNode();
				readHiddenLeafNode(result);
				return result;
			}
			case 7 : {
				HiddenLeafNodeWithSyntaxError result = new HiddenLeafNodeWithSyntaxError();
				readHiddenLeafNodeWithError(result);
				return result;
			}
			case 8 : {
				LeafNodeWithSyntaxError result = new LeafNodeWithSyntaxError();
				readLeafNodeWithError(result);
				return result;
			}
			default :
				throw new IllegalArgumentException(String.valueOf(typeId));
		}
	}

	private void readCompositeNode(CompositeNode result) {
		readNodeInfo(result);
		int lookAhead = readCompressedInt();
		NodeAccess.setLookAhead(result, lookAhead);
		// -1 marks a frame with no semantic element, so nothing is pushed to openParents.
		pushElement(result, offset, -1);
	}

	private void readCompositeNodeWithElement(CompositeNodeWithSemanticElement result) {
		readNodeInfo(result);
		int parent = createNodeParent(result);
		int lookAhead = readCompressedInt();
		NodeAccess.setLookAhead(result, lookAhead);
		pushElement(result, offset, parent);
		openParents.push(parent);
	}

	private void readCompositeNodeWithElementAndError(CompositeNodeWithSemanticElementAndSyntaxError result) {
		readNodeInfo(result);
		int parent = createNodeParent(result);
		int lookAhead = readCompressedInt();
		NodeAccess.setLookAhead(result, lookAhead);
		NodeAccess.setSyntaxErrorMessage(result, readSyntaxError());
		pushElement(result, offset, parent);
		openParents.push(parent);
	}

	private void readCompositeNodeWithError(CompositeNodeWithSyntaxError result) {
		readNodeInfo(result);
		int lookAhead = readCompressedInt();
		NodeAccess.setLookAhead(result, lookAhead);
		NodeAccess.setSyntaxErrorMessage(result, readSyntaxError());
		pushElement(result, offset, -1);
	}

	private void readLeafNode(LeafNode result) {
		readNodeInfo(result);
		int length = readCompressedInt();
		NodeAccess.setTotalLength(result, length);
		NodeAccess.setTotalOffset(result, offset);
		// The first visible leaf after one or more semantic elements open records its offset as
		// their lexical start; clearing openParents means later leaves do not overwrite it. With
		// parents 3 and 5 open and a leaf at offset 10 of length 4, slots 6 and 10 become 10, and
		// offset and totalLength become 14.
		if (!openParents.isEmpty()) {
			int lexicalInfoIndex = offset;
			for(int i = 0; i < openParents.size(); i++) {
				lexicalInfo[openParents.buffer[i] * 2] = lexicalInfoIndex;
			}
			openParents.elementsCount = 0;
		}
		offset += length;
		totalLength = offset;
	}

	private void readHiddenLeafNode(HiddenLeafNode result) {
		readNodeInfo(result);
		int length = readCompressedInt();
		NodeAccess.setTotalLength(result, length);
		NodeAccess.setTotalOffset(result, offset);
		// Hidden leaves take up text but neither record lexical starts nor update totalLength.
		offset += length;
	}

	private void readLeafNodeWithError(LeafNodeWithSyntaxError result) {
		readNodeInfo(result);
		int length = readCompressedInt();
		NodeAccess.setTotalLength(result, length);
		NodeAccess.setTotalOffset(result, offset);
		NodeAccess.setSyntaxErrorMessage(result, readSyntaxError());
		if (!openParents.isEmpty()) {
			int lexicalInfoIndex = offset;
			for(int i = 0; i < openParents.size(); i++) {
				lexicalInfo[openParents.buffer[i] * 2] = lexicalInfoIndex;
			}
			openParents.elementsCount = 0;
		}
		offset += length;
		totalLength = offset;
	}

	private void readHiddenLeafNodeWithError(HiddenLeafNodeWithSyntaxError result) {
		readNodeInfo(result);
		int length = readCompressedInt();
		NodeAccess.setTotalLength(result, length);
		NodeAccess.setTotalOffset(result, offset);
		NodeAccess.setSyntaxErrorMessage(result, readSyntaxError());
		offset += length;
	}

	private SyntaxErrorMessage readSyntaxError() {
		String message = readString();
		// A null message means the node carries no error and nothing more is read for it.
		if (message == null)
			return null;
		errorsFound = true;
		String issueCode = readString();
		String[] issueData = null;
		int issueDataSize = readCompressedInt();
		// A positive size reads that many strings, zero gives the shared empty array, and a
		// negative size leaves issue data null.
		if (issueDataSize > 0) {
			issueData = new String[issueDataSize];
			for(int i = 0; i < issueDataSize; i++) {
				issueData[i] = readString();
			}
		} else if (issueDataSize == 0) {
			issueData = Strings.EMPTY_ARRAY;
		}
		return new SyntaxErrorMessage(message, issueCode, issueData);
	}

	private void readNodeInfo(AbstractNode result) {
		int grammarElementOrArrayIndex = readCompressedInt();
		Object grammarElementOrArray = null;
		// -1 means no grammar element.
		if (grammarElementOrArrayIndex != -1) {
			if (grammarElementOrArrayIndex < grammarElementCount) {
				grammarElementOrArray = grammarElements.get(grammarElementOrArrayIndex);
			} else {
				int i = grammarElementOrArrayIndex - grammarElementCount;
				// First sight of this array: its element indexes follow inline and the result is
				// appended to the cache.
				if (objectArrays.size() <= i) {
					EObject[] objectArray = new EObject[i - objectArrays.size() - 1];
					objectArrays.add(objectArray);
					for(int j = 0; j < objectArray.length; j++) {
						objectArray[j] = grammarElements.get(readCompressedInt());
					}
					grammarElementOrArray = objectArray;
				} else {
					grammarElementOrArray = objectArrays.get(i);
				}
			}
		}
		NodeAccess.setGrammarElementOrArray(result, grammarElementOrArray);
	}

	private int createNodeParent(CompositeNodeWithSemanticElement result) {
		int index = readCompressedInt();
		// A negative index means no semantic element; otherwise the node and object are linked
		// both ways, the node becoming an adapter on the object.
		if (index >= 0) {
			EObject parent = eObjects.get(index);
			NodeAccess.setSemanticElement(result, parent);
			parent.eAdapters().add(result);
		}
		// Returned so callers can track the object in openParents and lexicalInfo.
		return index;
	}

	/**
	 * Name under which each read is traced with PerfMark.
	 */
	private static final String taskName;

	// decodes the PerfMark task name
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0 :
					key = 19;
					break;
				case 1 :
					key = 44;
					break;
				case 2 :
					key = 120;
					break;
				case 3 :
					key = 86;
					break;
				case 4 :
					key = 97;
					break;
				case 5 :
					key = 79;
					break;
				default :
					key = 41;
					break;
			}
			chars[index] = (char) (chars[index] ^ (14 ^ key));
			index++;
		} while (index < chars.length);
		taskName = new String(chars).intern();
	}
}
