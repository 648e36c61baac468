package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.Unresolvable;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;
import com.evrolia.hdt.shared.resource.RichLazyURIEncoder;

import java.util.Objects;

import one.util.streamex.EntryStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.InternalEObject;

/**
 * Internal {@link LinkingBuilder} implementation that forwards symbol table queries and additions to a
 * {@link LinkingSymbolTable}.
 */
class ResourceLinkingBuilder2 extends LinkingBuilder {
	/**
	 * Stores, per thread, the handles of the currently evaluated task. Entries blocked on any of these handles
	 * resolve to {@link Unresolvable} instead of blocking.
	 */
	private static final ThreadLocal<ObjectHandles> unblockingContext = new ThreadLocal<>();

	/** Resource info */
	private final ResourceLinkingInfo resourceLinkingInfo;
	/** The delegate needed for querying the symbol table */
	private final LinkingSymbolTable delegate;
	/** The lexical scopes used to find the scope at a position */
	private final LexicalScopes scopes;

	/** Initial constructor */
	ResourceLinkingBuilder2(ResourceLinkingInfo resourceLinkingInfo, LinkingSymbolTable delegate, LexicalScopes scopes) {
		this.resourceLinkingInfo = resourceLinkingInfo;
		this.delegate = delegate;
		this.scopes = scopes;
	}

	/** Creates a builder with the same resource info and delegate but the given scopes */
	ResourceLinkingBuilder2 with(LexicalScopes scopes) {
		return new ResourceLinkingBuilder2(resourceLinkingInfo, delegate, scopes);
	}

	@Override
	public Scope at(int offset, int options) {
		return scopes.atPosition(offset, options);
	}

	// --------------------------------------------------------------------------------------------
	// ------------------------------------------ Input -------------------------------------------
	// --------------------------------------------------------------------------------------------

	@Override
	public Symbols getNames(ObjectHandle obj) {
		return delegate.getNames(obj);
	}

	@Override
	public ObjectHandles findHandles(Symbol symbol) {
		ObjectHandles handles = delegate.findHandles(symbol);
		recordSymbolDependency(symbol, handles);
		return handles;
	}

	@Override
	public SymbolTableEntries entriesOf(ObjectHandle handle) {
		SymbolTableEntries entries = delegate.getEntries(handle);
		if (entries != null) {
			return entries;
		}
		try {
			return delegate.entriesOf(handle);
		} catch (BlockedError e) {
			// Being blocked on a handle of the current task yields an unresolvable entry instead
			ObjectHandles context = unblockingContext.get();
			if (context != null && context.intersects(e.blockedBy())) {
				return Unresolvable.instance();
			}
			throw e;
		}
	}

	@Override
	public EntryStream<Symbol, ObjectHandles> symbolsToHandles() {
		return delegate.symbolsToHandles().peekKeyValue(this::recordSymbolDependency);
	}

	private void recordSymbolDependency(Symbol symbol, ObjectHandles resolution) {
		delegate.recordDependency(resourceUri(), symbol, resolution);
	}

	// --------------------------------------------------------------------------------------------
	// ---------------------------------------- Provision -----------------------------------------
	// --------------------------------------------------------------------------------------------

	@Override
	public void addEntries(ObjectHandle handle, SymbolTableEntries entries) {
		assert resourceUri().equals(handle.resourceUri());
		delegate.addEntries(handle, entries);
	}

	@Override
	public void link(EObject from, EReference ref, Scope scope, ObjectHandles target) {
		delegate.link(from, ref, scope, target);
	}

	@Override
	public ObjectHandles link(EObject from, EReference reference, Scope scope) {
		assert resourceUri().equals(from.eResource().getURI());
		InternalEObject proxy = (InternalEObject) from.eGet(reference, false);
		if (proxy == null) {
			return ObjectHandles.unresolvable();
		}
		URI uri = Objects.requireNonNull(proxy.eProxyURI());
		var identifier = RichLazyURIEncoder.decodeIdentifier(uri);
		ObjectHandles objects = scope.getObjectHandles(identifier, this);
		if (objects == null) {
			if (!identifier.startsWith("$")) {
				int index = RichLazyURIEncoder.index(uri);
				int lexicalPosition = RichLazyURIEncoder.lexicalPosition(uri);
				String message = SharedLinkingMessages.messageDeclarationNotFound(identifier);
				LinkingIssue forReference = LinkingIssue.forReference(lexicalPosition, identifier.length(), message, uri.trimFragment(),
						index);
				addIssue(forReference);
			}
			objects = ObjectHandles.unresolvable();
		}
		link(from, reference, scope, objects);
		return objects;
	}

	@Override
	public void addIssue(LinkingIssue issue) {
		assert resourceUri().equals(issue.resourceURI());
		delegate.addIssue(issue);
	}

	@Override
	public void nonBlockingOperation(LinkingOperation operation) {
		delegate.nonBlockingOperation(operation, this);
	}

	// --------------------------------------------------------------------------------------------
	// -------------------------------------- Orchestration ---------------------------------------
	// --------------------------------------------------------------------------------------------

	/**
	 * Commits and returns new entries, cf. {@link LinkingTransaction}.
	 */
	@SuppressWarnings("WeakerAccess")
	KeyValueCursor<ObjectHandle, SymbolTableEntries> commit() {
		return delegate.commit();
	}

	/** Rolls back the given operation, which is blocked by the given handle. */
	@SuppressWarnings("WeakerAccess")
	void rollBack(ObjectHandle blockedBy, TransactionalOperation operation) {
		delegate.rollBack(new BlockedLinkingTask(blockedBy, this, operation));
	}

	@Override
	public ResourceLinkingInfo resourceInfo() {
		return resourceLinkingInfo;
	}

	/** Sets the handles of the task evaluated on the current thread. */
	void setUnblockingContext(@SuppressWarnings("TypeMayBeWeakened") ObjectHandles unblockingContext) {
		ResourceLinkingBuilder2.unblockingContext.set(Objects.requireNonNull(unblockingContext));
	}

	/** Clears the handles of the task evaluated on the current thread. */
	@SuppressWarnings("WeakerAccess")
	void unsetUnblockingContext() {
		ResourceLinkingBuilder2.unblockingContext.remove();
	}
}
