/*
 * Pairs a committed symbol table with a pending linking transaction. Name, handle and entriesOf
 * lookups read the committed table, while additions, links, issues, operations, commits, rollbacks
 * and dependency records go to the transaction. updateSymbolTable moves the transaction's new
 * entries into the table and then clears the transaction state. Both fields can be swapped by
 * update or set to null by detach, after which calls that use the nulled field throw
 * NullPointerException.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import io.perfmark.TaskCloseable;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Stores a {@link SymbolTableBuilder} and a {@link LinkingTransaction} that holds the changes
 * not yet applied to it.
 */
final class LinkingSymbolTable extends AbstractSymbolTable implements SymbolTableAccess {
	/**
	 * The pending transaction; it is replaced as a whole by update and set to null by detach.
	 */
	@SuppressWarnings("JBCP/Finalizable")
	private LinkingTransaction linkingState;
	@SuppressWarnings("JBCP/Finalizable")
	private SymbolTableBuilder symbolTable;

	/**
	 * Starts with a fresh transaction over the given builders and blocked tasks; only the symbol
	 * table is checked for null.
	 */
	LinkingSymbolTable(SymbolTableBuilder symbolTable, Map<URI, ResourceLinkingBuilder> builders,
					   RollbackList<LinkingTask> blockedTasks) {
		this.linkingState = new LinkingTransaction(builders, blockedTasks);
		this.symbolTable = Objects.requireNonNull(symbolTable);
	}

	void update(LinkingTransaction newState) {
		linkingState = newState;
	}

	/**
	 * Order matters: the new entries are read from the transaction before clearState discards
	 * them, and the work is traced under updateTraceName.
	 */
	void updateSymbolTable() {
		try (TaskCloseable closeable = PerfMarkLogging.traceTask(updateTraceName)) {
			symbolTable.update(linkingState.newSymbolTableEntries());
			linkingState.clearState();
		}
	}

	/**
	 * Committing first lets the open transaction's work reach newSymbolTableEntries; only then are
	 * the entries applied and the linking runs passed to the table.
	 */
	void updateSymbolTable(List<LinkingRun> linkingRuns) {
		// Commit any open transaction.
		commit();
		updateSymbolTable();
		symbolTable.update(linkingRuns);
	}

	/**
	 * Drops both references so that this object no longer holds the table or the transaction.
	 */
	void detach() {
		linkingState = null;
		symbolTable = null;
	}

	@Override
	public Symbols getNames(ObjectHandle obj) {
		return symbolTable.getNames(obj);
	}

	@Override
	public EntryStream<Symbol, ObjectHandles> symbolsToHandles() {
		return symbolTable.symbolsToHandles();
	}

	@Override
	public ObjectHandles findHandles(Symbol symbol) {
		return symbolTable.findHandles(symbol);
	}

	/**
	 * Reads only the committed table; pending additions are visible through getEntries instead.
	 */
	@Override
	public SymbolTableEntries entriesOf(ObjectHandle obj) {
		return symbolTable.entriesOf(obj);
	}

	@Override
	public void link(EObject from, EReference ref, Scope scope, ObjectHandles target) {
		linkingState.link(from, ref, scope, target);
	}

	@Override
	public void addEntries(ObjectHandle obj, SymbolTableEntries entries) {
		linkingState.addEntries(obj, entries);
	}

	/**
	 * Reads the pending transaction: ResourceLinkingBuilder2.entriesOf tries this first and falls
	 * back to the committed entriesOf when it returns null.
	 */
	@Override
	SymbolTableEntries getEntries(ObjectHandle objectHandle) {
		return linkingState.getEntries(objectHandle);
	}

	@Override
	EntryStream<ObjectHandle, SymbolTableEntries> entries() {
		return linkingState.entries();
	}

	@Override
	public void addIssue(LinkingIssue issue) {
		linkingState.addIssue(issue);
	}

	@Override
	void nonBlockingOperation(TransactionalOperation operation, ResourceLinkingBuilder2 typeDependency) {
		linkingState.nonBlockingOperation(operation, typeDependency);
	}

	/**
	 * Blocked tasks come from the current transaction, so calling update changes which tasks this
	 * stream reports.
	 */
	StreamEx<BlockedLinkingTask> blockedOperations() {
		return linkingState.blockedOperations();
	}

	@Override
	KeyValueCursor<ObjectHandle, SymbolTableEntries> commit() {
		return linkingState.commit();
	}

	@Override
	void rollBack(BlockedLinkingTask task) {
		linkingState.rollBack(task);
	}

	@Override
	void recordDependency(URI dependant, Symbols symbols, ObjectHandles resolution) {
		linkingState.recordDependency(dependant, symbols, resolution);
	}

	/**
	 * Name of the trace span used by updateSymbolTable, built once when the class is loaded.
	 */
	private static final String updateTraceName;

	static {
		// Each character of the literal is XOR-ed with 44 combined with a key that cycles through
		// seven values by position, and the result is interned.
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int key = switch (i % 7) {
				case 0 -> 82;
				case 1 -> 6;
				case 2 -> 73;
				case 3 -> 94;
				case 4 -> 104;
				case 5 -> 91;
				default -> 60;
			};
			chars[i] = (char) (chars[i] ^ (44 ^ key));
			i++;
		} while (i < chars.length);
		updateTraceName = new String(chars).intern();
	}
}
