package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import one.util.streamex.EntryStream;

import org.eclipse.emf.common.util.URI;
import org.jspecify.nullness.Nullable;

/**
 * Base class for {@link LinkingSymbolTable}. Entries are added by
 * {@link ResourceLinkingBuilder2} instances.
 */
abstract class AbstractSymbolTable extends LinkingSink {
	/** The symbol table entries added for the given handle. */
	abstract SymbolTableEntries getEntries(ObjectHandle objectHandle);

	/** All added object handles with their symbol table entries. */
	abstract EntryStream<ObjectHandle, SymbolTableEntries> entries();

	/** Registers an operation that does not block on any handle. */
	abstract void nonBlockingOperation(TransactionalOperation operation, ResourceLinkingBuilder2 typeDependency);

	/** Commits and returns new entries, cf. {@link LinkingTransaction}. */
	abstract KeyValueCursor<ObjectHandle, SymbolTableEntries> commit();

	/** Rolls back the given blocked task. */
	abstract void rollBack(BlockedLinkingTask task);

	/**
	 * Records that the given resource depends on the handles found for the given symbols.
	 */
	abstract void recordDependency(URI uri, Symbols symbols, @Nullable ObjectHandles handles);
}
