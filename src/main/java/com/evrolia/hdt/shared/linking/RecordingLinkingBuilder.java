/*
 * Records what a linking builder produces for one resource instead of applying it. It keeps
 * declaration offsets, aliases per handle, explicitly added entries, non-blocking operations in
 * call order, and blocking operations grouped by the scope-tree builder that covers their offset.
 * Lookups, issues and links still go to the wrapped builder through the delegating base. A
 * blocking operation on a single handle needs that handle to be declared first, because its offset
 * comes from addDeclaration. toTree later hands the grouped operations to the scope tree.
 */
package com.evrolia.hdt.shared.linking;

import com.carrotsearch.hppc.ObjectIntHashMap;
import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueMapBuilder;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.Uncomputed;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Internal {@link LinkingBuilder} implementation for recording declarations, aliases, entries and
 * operations.
 */
final class RecordingLinkingBuilder extends DelegatingLinkingBuilder<LinkingBuilder> {
	/** The scope tree used to find the builder at a declaration index. */
	private final ScopeTreeNode tree;
	/** A map of handles to symbols that should map to them. */
	final SingleOrMultiValueMapBuilder<ObjectHandle, Symbols> symbolsByHandle;
	/**
	 * Used for error reporting. This stores handles for which {@link SymbolTableEntries} are explicitly added.
	 */
	private final Set<ObjectHandle> handlesWithEntries;

	/** The blocking operations recorded per builder of the scope tree. */
	private final Map<ScopeTreeNode, ArrayList<TransactionalOperation>> operationsByBuilder;
	/** The declaration index of each declared handle. */
	private final ObjectIntHashMap<ObjectHandle> declarationIndices;
	/** The recorded non-blocking operations. */
	final ArrayList<LinkingOperation> nonBlockingOperations;
	/** A map from object handles to their symbol table entries. */
	final Map<ObjectHandle, SymbolTableEntries> entriesByHandle;

	/**
	 * All collections start empty; the wrapped builder and the tree are stored as given.
	 */
	RecordingLinkingBuilder(LinkingBuilder builder, ScopeTreeNode tree) {
		super(builder);
		this.tree = tree;
		this.symbolsByHandle = SingleOrMultiValueMapBuilder.builder();
		this.operationsByBuilder = new HashMap<>();
		this.declarationIndices = new ObjectIntHashMap<>();
		this.nonBlockingOperations = new ArrayList<>();
		this.entriesByHandle = new HashMap<>();
		this.handlesWithEntries = new HashSet<>();
	}

	/**
	 * Only the offset is kept, so name and implicit have no effect here; declaring the same handle
	 * again overwrites its earlier offset.
	 */
	@Override
	public void addDeclaration(int offset, String name, ObjectHandle declaration, boolean implicit) {
		assert resource().getURI().equals(declaration.resourceUri());
		declarationIndices.put(declaration, offset);
	}

	/**
	 * A null symbol is rejected before it is stored under the declaration handle.
	 */
	@Override
	public void addAlias(Symbol symbol, ObjectHandle decl) {
		assert resource().getURI().equals(decl.resourceUri());
		symbolsByHandle.put(decl, Objects.requireNonNull(symbol));
	}

	@Override
	public void nonBlockingOperation(LinkingOperation operation) {
		assert !LinkingBuilderAssertions.capturesBuilder(operation);
		nonBlockingOperations.add(operation);
	}

	/**
	 * Each handle can take entries only once: put returns the earlier value for a repeat, so
	 * checkState fails with messages[0]. Blocking operations also add an Uncomputed entry, so a
	 * handle that is blocked on twice, or blocked on and then given explicit entries, fails this
	 * check.
	 */
	@Override
	public void addEntries(ObjectHandle handle, SymbolTableEntries entries) {
		assert resource().getURI().equals(handle.resourceUri());
		Objects.requireNonNull(handle);
		Objects.requireNonNull(entries);
		Preconditions.checkState(entriesByHandle.put(handle, entries) == null, messages[0]);
		Preconditions.checkArgument(handlesWithEntries.add(handle), messages[2]);
	}

	/**
	 * Finds the handle's declaration offset, using -1 when the handle was never declared, which
	 * fails with messages[1]. For example, a handle declared at offset 12 goes on as
	 * blockingOperation(12, handle, operation).
	 */
	@Override
	public void blockingOperation(ObjectHandle blockedBy,
								  LinkingOperation operation) {
		assert resource().getURI().equals(blockedBy.resourceUri());
		assert !LinkingBuilderAssertions.capturesBuilder(operation);
		var offset = declarationIndices.getOrDefault(blockedBy, -1);
		Preconditions.checkState(offset != -1, messages[1]);
		blockingOperation(offset, blockedBy, operation);
	}

	/**
	 * Blocked handles get an Uncomputed placeholder entry, and the operation, wrapped together
	 * with its blockers, is appended to the list of the tree builder at this offset. That list is
	 * created on first use.
	 */
	@Override
	public void blockingOperation(int offset, ObjectHandles blockedBy,
								  LinkingOperation operation) {
		assert !LinkingBuilderAssertions.capturesBuilder(operation);
		Objects.requireNonNull(operation);
		// Rejects the -1 marker that the single-handle overload uses for an undeclared handle.
		Preconditions.checkState(offset != -1);

		// Make sure blocking objects are known
		if (blockedBy.isSingleValue()) {
			addEntries(blockedBy.singleOrThrow(), Uncomputed.instance());
		} else {
			blockedBy.forEach(block -> addEntries(block, Uncomputed.instance()));
		}

		// Record the dependency
		operationsByBuilder
				.computeIfAbsent(tree.builderAt(offset), __ -> new ArrayList<>())
				.add(UnblockingOperation.from(operation, blockedBy));
	}

	/**
	 * Builds the task tree from the blocking operations recorded so far; the tree only receives
	 * what was grouped before this call.
	 */
	TaskTree toTree(LexicalScopes scope) {
		return tree.build(scope, operationsByBuilder);
	}

	/**
	 * Messages for the three precondition checks in addEntries and blockingOperation.
	 */
	private static final String[] messages;

	static {
		// Splits the encoded text into chunks and decodes each chunk into the next of three slots.
		// The first chunk's length is the code of the character '1', and each later chunk's length
		// is read from the character just after the previous chunk.
		String[] localMessages = new String[3];
		int localMessagesIndex = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = '1';
		int position = -1;
		while (true) {
			position++;
			// position was advanced past the length character at the top of the loop, so this
			// chunk starts at the first decoded character.
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int key = switch (i % 7) {
					case 0 -> 28;
					case 1 -> 72;
					case 2 -> 80;
					case 3 -> 77;
					case 4 -> 35;
					case 5 -> 32;
					default -> 40;
				};
				// Each character is XOR-ed with 104 combined with a key that cycles through seven
				// values by position within the chunk.
				chars[i] = (char) (chars[i] ^ (104 ^ key));
				i++;
			} while (i < chars.length);
			String decodedString = new String(chars).intern();
			localMessages[localMessagesIndex++] = decodedString;
			// Moves to the character after this chunk: that character gives the next length if
			// text remains, and otherwise the loop ends.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
			} else {
				break;
			}
		}
		messages = localMessages;
	}
}
