package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.function.BiConsumer;

/**
 * Internal {@link LinkingBuilder} implementation that only passes aliases to a collector. Declarations and entries
 * are ignored and operations are not supported.
 */
class AliasCollectingBuilder<D extends LinkingBuilderBase & SymbolTableAccess> extends DelegatingLinkingBuilder<D> {
	/** The lexical scopes this builder was created for. */
	final LexicalScopes scopes;
	private final BiConsumer<? super Symbol, ? super ObjectHandle> symbolCollector;

	/** Initial constructor. */
	AliasCollectingBuilder(LexicalScopes scopes, BiConsumer<? super Symbol, ? super ObjectHandle> symbolCollector) {
		super(null);
		this.scopes = scopes;
		this.symbolCollector = symbolCollector;
	}

	@Override
	ScopeRegistry wrapSuppliers(ScopeRegistry suppliers) {
		return suppliers;
	}

	@Override
	public void blockingOperation(ObjectHandle blockedBy, LinkingOperation operation) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void blockingOperation(int index, ObjectHandles forwardRef, LinkingOperation operation) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void nonBlockingOperation(LinkingOperation operation) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addEntries(ObjectHandle obj, SymbolTableEntries entries) {
		// don't do anything
	}

	@Override
	public void addDeclaration(int index, String name, ObjectHandle declaration, boolean implicit) {
		// don't do anything
	}

	@Override
	public void addAlias(Symbol symbol, ObjectHandle decl) {
		symbolCollector.accept(symbol, decl);
	}
}
