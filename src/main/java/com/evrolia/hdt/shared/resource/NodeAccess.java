/*
 * Gives the binary node model cache access to members of Xtext's node classes that it cannot call
 * directly. Each member is reached through a method handle from a private lookup, made once when
 * the class is initialized. If any member cannot be found, initialization fails with an
 * IllegalStateException and no method of the class can be used. Each accessor turns a failure of
 * the handle into a runtime exception or error. Adding children and setting the root's content go
 * through a shared NodeModelBuilder instead, whose methods are called directly.
 */
package com.evrolia.hdt.shared.resource;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.SyntaxErrorMessage;
import org.eclipse.xtext.nodemodel.impl.AbstractNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNode;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSemanticElement;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSemanticElementAndSyntaxError;
import org.eclipse.xtext.nodemodel.impl.CompositeNodeWithSyntaxError;
import org.eclipse.xtext.nodemodel.impl.HiddenLeafNodeWithSyntaxError;
import org.eclipse.xtext.nodemodel.impl.LeafNode;
import org.eclipse.xtext.nodemodel.impl.LeafNodeWithSyntaxError;
import org.eclipse.xtext.nodemodel.impl.NodeModelBuilder;
import org.eclipse.xtext.nodemodel.impl.RootNode;
import org.eclipse.xtext.nodemodel.impl.SyntheticCompositeNode;

/**
 * Reads and sets the internals of Xtext's node model that the binary cache writes and reads, and that Xtext keeps
 * protected in its package (its jar is signed, so no class of ours can join that package).
 */
final class NodeAccess {

	/**
	 * One builder instance shared by every call of setCompleteContent and addChild.
	 */
	private static final NodeModelBuilder BUILDER = new NodeModelBuilder();

	/**
	 * Each handle is looked up with an exact method type, so the names and signatures here must
	 * match the node classes; a mismatch fails class initialization.
	 */
	private static final MethodHandle GET_NODE_ID = nodeIdMethod();
	private static final MethodHandle GET_NEXT = method(AbstractNode.class, "basicGetNextSibling", AbstractNode.class);
	private static final MethodHandle GET_GRAMMAR_ELEMENT = method(AbstractNode.class, "basicGetGrammarElement", Object.class);
	private static final MethodHandle SET_GRAMMAR_ELEMENT = method(AbstractNode.class, "basicSetGrammarElement", void.class, Object.class);
	private static final MethodHandle GET_FIRST_CHILD = method(CompositeNode.class, "basicGetFirstChild", AbstractNode.class);
	private static final MethodHandle SET_LOOK_AHEAD = method(CompositeNode.class, "basicSetLookAhead", void.class, int.class);
	private static final MethodHandle GET_DELEGATE = method(SyntheticCompositeNode.class, "basicGetDelegate", CompositeNode.class);
	private static final MethodHandle GET_GRAMMAR_ELEMENT_INDEX = method(SyntheticCompositeNode.class, "basicGetGrammarElementIndex", int.class);
	private static final MethodHandle SET_TOTAL_OFFSET = method(LeafNode.class, "basicSetTotalOffset", void.class, int.class);
	private static final MethodHandle SET_TOTAL_LENGTH = method(LeafNode.class, "basicSetTotalLength", void.class, int.class);
	private static final MethodHandle SET_SEMANTIC_ELEMENT = method(CompositeNodeWithSemanticElement.class, "basicSetSemanticElement", void.class, EObject.class);
	private static final MethodHandle SET_COMPOSITE_ERROR = method(CompositeNodeWithSyntaxError.class, "basicSetSyntaxErrorMessage", void.class, SyntaxErrorMessage.class);
	private static final MethodHandle SET_SEMANTIC_COMPOSITE_ERROR = method(CompositeNodeWithSemanticElementAndSyntaxError.class, "basicSetSyntaxErrorMessage", void.class, SyntaxErrorMessage.class);
	private static final MethodHandle SET_LEAF_ERROR = method(LeafNodeWithSyntaxError.class, "basicSetSyntaxErrorMessage", void.class, SyntaxErrorMessage.class);
	private static final MethodHandle SET_HIDDEN_LEAF_ERROR = method(HiddenLeafNodeWithSyntaxError.class, "basicSetSyntaxErrorMessage", void.class, SyntaxErrorMessage.class);

	private NodeAccess() {
	}

	/**
	 * privateLookupIn gives this class private access to the owner, and findVirtual returns a
	 * handle that takes the receiver as its first argument.
	 */
	private static MethodHandle method(Class<?> owner, String name, Class<?> returnType, Class<?>... parameterTypes) {
		try {
			return MethodHandles.privateLookupIn(owner, MethodHandles.lookup()).findVirtual(owner, name,
					MethodType.methodType(returnType, parameterTypes));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The method is found by name alone and unreflected, so its return type does not have to be
	 * named in this class.
	 */
	private static MethodHandle nodeIdMethod() {
		try {
			return MethodHandles.privateLookupIn(AbstractNode.class, MethodHandles.lookup())
					.unreflect(AbstractNode.class.getDeclaredMethod("getNodeId"));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Always throws; it is declared to return an exception so that callers can write throw
	 * rethrow(e) and the compiler sees that path end. Runtime exceptions and errors pass through
	 * unchanged, and checked exceptions are wrapped.
	 */
	private static RuntimeException rethrow(Throwable e) {
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		if (e instanceof Error) {
			throw (Error) e;
		}
		throw new IllegalStateException(e);
	}

	/**
	 * @return the ordinal of the node's type (AbstractNode.NodeType)
	 */
	static int getNodeType(AbstractNode node) {
		try {
			// The node id is an enum constant, and its ordinal is what callers get, so the numbers
			// follow the order in which that enum declares its constants.
			return ((Enum<?>) GET_NODE_ID.invoke(node)).ordinal();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * @return the next sibling; the siblings form a ring, so the last one is followed by the first one
	 */
	static AbstractNode getNext(AbstractNode node) {
		try {
			// NodeWriteState stops at the node after the last one, which is the first child again,
			// so a loop over children must compare against the first child or it never ends.
			return (AbstractNode) GET_NEXT.invoke(node);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static AbstractNode getFirstChild(CompositeNode node) {
		try {
			return (AbstractNode) GET_FIRST_CHILD.invoke(node);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The stored value is either one grammar element or an array of them, and the setter stores
	 * the object it gets unchanged.
	 */
	static Object getGrammarElementOrArray(AbstractNode node) {
		try {
			return GET_GRAMMAR_ELEMENT.invoke(node);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static void setGrammarElementOrArray(AbstractNode node, Object grammarElementOrArray) {
		try {
			SET_GRAMMAR_ELEMENT.invoke(node, grammarElementOrArray);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * A synthetic composite node is described by the node it delegates to and an index into that
	 * node's grammar elements, so these two getters and the constructor below are enough to write
	 * and rebuild one.
	 */
	static CompositeNode getDelegate(SyntheticCompositeNode node) {
		try {
			return (CompositeNode) GET_DELEGATE.invoke(node);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static int getGrammarElementIndex(SyntheticCompositeNode node) {
		try {
			return (int) GET_GRAMMAR_ELEMENT_INDEX.invoke(node);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static SyntheticCompositeNode newSyntheticCompositeNode(CompositeNode delegate, int grammarElementIndex) {
		// This constructor can be called directly, so no method handle is needed for it.
		return new SyntheticCompositeNode(delegate, grammarElementIndex);
	}

	static void setLookAhead(CompositeNode node, int lookAhead) {
		try {
			SET_LOOK_AHEAD.invoke(node, lookAhead);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The four overloads each use a handle bound to the class that declares its own
	 * basicSetSyntaxErrorMessage; the compiler picks the overload from the argument's static type.
	 */
	static void setSyntaxErrorMessage(CompositeNodeWithSemanticElementAndSyntaxError node, SyntaxErrorMessage message) {
		try {
			SET_SEMANTIC_COMPOSITE_ERROR.invoke(node, message);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static void setSyntaxErrorMessage(CompositeNodeWithSyntaxError node, SyntaxErrorMessage message) {
		try {
			SET_COMPOSITE_ERROR.invoke(node, message);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static void setSyntaxErrorMessage(LeafNodeWithSyntaxError node, SyntaxErrorMessage message) {
		try {
			SET_LEAF_ERROR.invoke(node, message);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static void setSyntaxErrorMessage(HiddenLeafNodeWithSyntaxError node, SyntaxErrorMessage message) {
		try {
			SET_HIDDEN_LEAF_ERROR.invoke(node, message);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Offset and length of a leaf are set directly, so the node's region can be restored without
	 * the source text being parsed again.
	 */
	static void setTotalOffset(LeafNode node, int totalOffset) {
		try {
			SET_TOTAL_OFFSET.invoke(node, totalOffset);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static void setTotalLength(LeafNode node, int totalLength) {
		try {
			SET_TOTAL_LENGTH.invoke(node, totalLength);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static void setSemanticElement(CompositeNodeWithSemanticElement node, EObject semanticElement) {
		try {
			SET_SEMANTIC_ELEMENT.invoke(node, semanticElement);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	static void setCompleteContent(RootNode node, String completeContent) {
		// The builder's public method is used here, so no handle is needed for the root's content.
		BUILDER.setCompleteContent(node, completeContent);
	}

	/**
	 * Appends the child to the children of the parent.
	 */
	static void addChild(CompositeNode parent, AbstractNode child) {
		BUILDER.addChild(parent, child);
	}
}
