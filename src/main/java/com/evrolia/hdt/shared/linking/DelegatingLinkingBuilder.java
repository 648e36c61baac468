/*
 * Forwards lookups to a wrapped builder that is both a LinkingBuilderBase and a SymbolTableAccess:
 * names, symbol-to-handle streams, handle lookup and entry lookup. Issue reporting, linking and
 * resource info go to the same delegate. Subclasses add their own handling of declarations,
 * aliases, entries and operations on top of these forwarded calls.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import one.util.streamex.EntryStream;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.jspecify.nullness.Nullable;

/**
 * This {@link LinkingBuilder} delegates symbol table queries, issues, links and the resource info to the given
 * {@link LinkingBuilderBase}.
 */
abstract class DelegatingLinkingBuilder<D extends LinkingBuilderBase & SymbolTableAccess>
		extends ImplicitDeclarationComputation.ImplicitDeclarationsLinkingBuilder {
	/**
	 * The wrapped builder that receives every forwarded call; it is set once in the constructor
	 * and not reassigned here.
	 */
	private final D builder;

	DelegatingLinkingBuilder(D builder) {
		this.builder = builder;
	}

	/**
	 * Gives subclasses the wrapped builder for calls that this class does not forward itself.
	 */
	D delegate() {
		return builder;
	}

	// --------------------------------------------------------------------------------------------
	// ------------------------------------------ Input -------------------------------------------
	// --------------------------------------------------------------------------------------------

	@Nullable
	@Override
	public Symbols getNames(ObjectHandle obj) {
		return builder.getNames(obj);
	}

	@Override
	public EntryStream<Symbol, ObjectHandles> symbolsToHandles() {
		return builder.symbolsToHandles();
	}

	@Nullable
	@Override
	public ObjectHandles findHandles(Symbol symbol) {
		return builder.findHandles(symbol);
	}

	@Override
	public SymbolTableEntries entriesOf(ObjectHandle handle) {
		// Returns the delegate's entries directly; this class keeps no entries of its own, so
		// entries a subclass records locally are not seen through this lookup.
		return builder.entriesOf(handle);
	}

	// --------------------------------------------------------------------------------------------
	// ---------------------------------------- Provision -----------------------------------------
	// --------------------------------------------------------------------------------------------

	@Override
	public void addIssue(LinkingIssue issue) {
		builder.addIssue(issue);
	}

	@Override
	public void link(EObject from, EReference ref, Scope scope, ObjectHandles target) {
		builder.link(from, ref, scope, target);
	}

	@Override
	ResourceLinkingInfo resourceInfo() {
		return builder.resourceInfo();
	}
}
