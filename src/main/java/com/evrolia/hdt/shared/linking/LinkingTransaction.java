/*
 * Collects the effects of one linking attempt in rollback lists and buffers so they can be
 * committed or discarded together. link queues pending references with bare proxy handles,
 * recordDependency notes requested symbols and cross-resource dependencies, and addIssue and
 * addEntries gather issues and symbol table entries. commit makes queued operations, references,
 * issues and entries permanent, while rollBack records the blocked task and drops uncommitted
 * work. newSymbolTableEntries then hands the results to the ResourceLinkingBuilder of each
 * resource URI, and clearState resets the state for reuse.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueMapBuilder;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbols;
import com.evrolia.hdt.shared.resource.RichLazyURIEncoder;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.InternalEObject;

class LinkingTransaction extends AbstractSymbolTable {
    /**
     * Boolean.getBoolean reads a JVM system property, so this is false unless that property is set
     * to true.
     */
    static final boolean debugMode = Boolean.getBoolean("".intern());
    private final Map<URI, ResourceLinkingBuilder> resourcesByUri;
    private final LinkingEntryBuffer<ObjectHandle, SymbolTableEntries> symbolTableEntries;
    private final RollbackList<LinkingTask> operations;
    private final RollbackList<PendingReference> linkRequests;
    private final SymbolBuilderLocal requestedSymbols;
    private final UriSetMapLocal observedDependencies;
    private final RollbackList<LinkingIssue> issues;
    private final RollbackList<BlockedLinkingTask> blockedOps;

    LinkingTransaction(Map<URI, ResourceLinkingBuilder> buildersByUri, RollbackList<LinkingTask> operations) {
        resourcesByUri = buildersByUri;
        symbolTableEntries = new LinkingEntryBuffer<>();
        this.operations = operations;

        linkRequests = new RollbackList<>();
        requestedSymbols = new SymbolBuilderLocal();
        observedDependencies = new UriSetMapLocal();
        issues = new RollbackList<>();
        blockedOps = new RollbackList<>();
    }

    @Override
    void link(EObject context, EReference feature, Scope scope, ObjectHandles proxy) {
        Objects.requireNonNull(scope);
        Objects.requireNonNull(proxy);
        // The feature is read without resolving, so this yields the proxy itself; the cast and
        // requireNonNull require a single-valued reference whose value is still a proxy.
        URI proxyUri = Objects.requireNonNull(((InternalEObject)context.eGet(feature, false)).eProxyURI());
        int referenceIndex = RichLazyURIEncoder.index(proxyUri);
        // Handles are stored in bare form: a single handle is replaced directly, several are
        // rebuilt as a union, and an empty set is kept as given.
        if (proxy.isSingleValue()) {
            proxy = ((ObjectHandle)proxy).bare();
        } else if (!proxy.isEmpty()){
            boolean allBare = true;
            SingleOrMultiValueBuilder.Lazy proxyBuilder = SingleOrMultiValueBuilder.newLazyUnionBuilder();
            for (ObjectHandle obj : (Iterable<ObjectHandle>) proxy) {
                ObjectHandle localProxy = obj.bare();
                // A handle counts as already bare when bare() returns the same instance, so
                // allBare stays true only if no handle changed.
                allBare &= localProxy==obj;
                proxyBuilder.add(localProxy);
            }
            // only replace the handles when at least one of them was not bare already
            if (!allBare) {
                proxy = (ObjectHandles) proxyBuilder.toValue().orElseThrow();
            }
        }
        // Trimming the fragment keys the request by its resource URI, which newSymbolTableEntries
        // uses to find the owning builder.
        linkRequests.add(new PendingReference(proxyUri.trimFragment(), referenceIndex, scope, proxy));
    }

    @Override
    void recordDependency(URI requester, Symbols symbols, ObjectHandles proxy) {
        ((SingleOrMultiValueMapBuilder<URI,Symbols>)requestedSymbols.current()).put(requester, symbols);
        // Symbols are recorded even when proxy is null; only handles from a resource other than
        // the requester become observed dependencies.
        if (proxy == null) {
        } else if (proxy.isSingleValue()) {
            URI dependee = proxy.singleOrThrow().resourceUri();
            if (!Objects.equals(requester, dependee)) {
                addObserved(requester, dependee);
            }
        } else {
            for (ObjectHandle obj : (Iterable<ObjectHandle>) proxy) {
                URI dependee = obj.resourceUri();
                if (!Objects.equals(requester, dependee)) {
                    addObserved(requester, dependee);
                }
            }
        }
    }

    /**
     * A set is created per requester on first use, so a repeated dependee is stored once.
     */
    private void addObserved(URI requester, URI dependee) {
        ((Map<URI, Set<URI>>)observedDependencies.current()).computeIfAbsent(requester, __ -> new HashSet<>()).add(dependee);
    }

    @Override
    void addIssue(LinkingIssue issue) {
        issues.add(issue);
    }

    @Override
    void addEntries(ObjectHandle handle, SymbolTableEntries entries) {
        symbolTableEntries.put(handle, entries);
    }

    @Override
    SymbolTableEntries getEntries(ObjectHandle handle) {
        return symbolTableEntries.get(handle);
    }

    @Override
    EntryStream<ObjectHandle, SymbolTableEntries> entries() {
        return symbolTableEntries.get();
    }

    @Override
    void nonBlockingOperation(TransactionalOperation operation, ResourceLinkingBuilder2 dependedOn) {
        // The operation is queued as a LinkingTask rather than run here; ImmediateLinking
        // overrides this to run it at once.
        operations.add(() -> operation.transactionalRun(dependedOn));
    }

    LinkingEntryBuffer<ObjectHandle, SymbolTableEntries> newSymbolTableEntries() {
        // Only committed requests and issues are delivered, in parallel, so builder methods may
        // run concurrently; every URI involved needs a builder in resourcesByUri, or get returns
        // null and the call throws.
        linkRequests.committed().parallel().forEach(task -> resourcesByUri.get(task.resourceUri).add(task));
        issues.committed().parallel().forEach(issue -> resourcesByUri.get(issue.resourceURI()).addIssue(issue));
        // Requested symbols and observed dependencies come from all builders with no committed
        // view, and rollBack does not touch them.
        requestedSymbols.all().forEach(builder -> builder.build().forEach((k, v) -> resourcesByUri.get(k).requested(v)));
        observedDependencies.all().forEach(builder -> builder.forEach((k, v) -> resourcesByUri.get(k).observed(v)));
        return symbolTableEntries;
    }

    void clearState() {
        blockedOps.clear();
        symbolTableEntries.clear();
        requestedSymbols.clear();
        observedDependencies.clear();
        linkRequests.clear();
        issues.clear();
    }

    StreamEx<BlockedLinkingTask> blockedOperations() {
        return blockedOps.committed();
    }

    @Override
    KeyValueCursor<ObjectHandle, SymbolTableEntries> commit() {
        // The result is the cursor from committing the entry buffer, done after the three lists
        // are committed.
        operations.commit();
        linkRequests.commit();
        issues.commit();
        return symbolTableEntries.commit();
    }

    @Override
    void rollBack(BlockedLinkingTask blocked) {
        // The blocked task is committed before the rollbacks below so it survives them, while
        // entries, operations, references and issues since the last commit are discarded.
        blockedOps.add(blocked);
        blockedOps.commit();
        symbolTableEntries.rollBack();
        operations.rollBack();
        linkRequests.rollBack();
        issues.rollBack();
    }
}
