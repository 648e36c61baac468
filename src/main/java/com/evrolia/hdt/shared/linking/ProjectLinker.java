package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ImmutableMap;
import com.google.common.graph.Graph;
import com.google.common.graph.GraphBuilder;
import com.google.common.graph.ImmutableGraph;
import com.google.common.graph.MutableGraph;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.shared.librarymapping.ILibraryMapper;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;
import com.evrolia.hdt.shared.utils.PersistentMaps;

import io.lacuna.bifurcan.IEntry;
import io.lacuna.bifurcan.IMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;

import one.util.streamex.StreamEx;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.impl.DefaultResourceDescription;
import org.eclipse.xtext.service.OperationCanceledManager;
import org.eclipse.xtext.util.CancelIndicator;
import org.jspecify.nullness.Nullable;

/**
 * Links the resources of a project. Each changed resource is described by the {@link LinkingDescriber} of its
 * language; the descriptions fill one symbol table, and the operations they leave are run, in parallel, until no
 * operation can make progress. With a previous result, only the changed resources and the ones that depend on them are
 * linked again; the results of the others are kept.
 */
public class ProjectLinker {

    private final OperationCanceledManager cancelManager = new OperationCanceledManager();

    /**
     * Links the resources of the request.
     *
     * @param previous the result to update, if any
     * @param project the project whose resources are linked; results of resources outside of it are dropped
     * @param request the changed and deleted resources, and the index in which the changed resources are found
     * @param pool the pool to run the parallel work in; {@code null} for the common pool
     * @param cancelIndicator checked between the phases
     */
    public ProjectLinkingResult doLink(Optional<ProjectLinkingResult> previous, ProjectConfig project,
            LinkingRequest request, @Nullable ForkJoinPool pool, CancelIndicator cancelIndicator) {
        if (pool != null)
            return pool.submit(() -> doLink(previous, project, request, cancelIndicator)).join();
        return doLink(previous, project, request, cancelIndicator);
    }

    private ProjectLinkingResult doLink(Optional<ProjectLinkingResult> previous, ProjectConfig project,
            LinkingRequest request, CancelIndicator cancelIndicator) {
        Map<ResourceLinkingInfo, LinkingDescription> descriptions = new HashMap<>();
        LinkingSnapshot snapshot = snapshot(previous, project, request, descriptions);
        cancelManager.checkCanceled(cancelIndicator);
        snapshot.previous().ifPresent(result -> result.resourceLinkage()
                .forEach(entry -> descriptions.putIfAbsent(entry.value().linkingDescription().resourceInfo(),
                        entry.value().linkingDescription())));
        return link(snapshot, StreamEx.of(snapshot.resources()).map(descriptions::get).nonNull().toList(),
                cancelIndicator);
    }

    /**
     * Finds the resources to link: the changed ones, and those kept from the previous result that request their
     * symbols or depend on them. The results of all other resources of the project are kept. The changed resources
     * are described into {@code descriptions}.
     */
    private LinkingSnapshot snapshot(Optional<ProjectLinkingResult> previous, ProjectConfig project,
            LinkingRequest request, Map<ResourceLinkingInfo, LinkingDescription> descriptions) {
        Set<URI> projectUris = new HashSet<>();
        project.visitResources(projectUris::add);
        Map<URI, ResourceLinkingInfo> toLink = new HashMap<>();
        for (URI uri : request.changedResources()) {
            ResourceWithIdCacheAndLexicalInformation resource = resource(request.intermediateIndex()
                    .getResourceDescription(uri));
            if (resource != null)
                toLink.put(uri, new ResourceLinkingInfo(resource, librarySymbol(resource)));
        }
        descriptions.putAll(StreamEx.of(toLink.values()).parallel().mapToEntry(ProjectLinker::describe)
                .nonNullValues().toMap());
        IMap<URI, ResourceLinkingResultImpl> linkage = PersistentMaps.linear();
        if (previous.isEmpty())
            return new LinkingSnapshot(previous, new ArrayList<>(toLink.values()), linkage);

        IMap<URI, ResourceLinkingResultImpl> before = previous.get().resourceLinkage();
        Set<URI> gone = new HashSet<>(request.deletedResources());
        gone.addAll(toLink.keySet());
        for (URI uri : before.keys())
            if (!projectUris.contains(uri))
                gone.add(uri);
        SingleOrMultiValueBuilder.Lazy<Symbols> changedSymbols = SingleOrMultiValueBuilder.newLazyUnionBuilder();
        for (URI uri : gone)
            before.get(uri).ifPresent(result -> changedSymbols.add(result.contributedSymbols()));
        descriptions.values().forEach(description -> changedSymbols.add(description.symbols()));
        Symbols changed = changedSymbols.toValue().orElse(Symbols.empty());

        // The dependents of the changed resources, and transitively theirs, are linked again with their description.
        Graph<URI> dependencies = previous.get().resourceDependencies();
        Deque<URI> work = new ArrayDeque<>(gone);
        Set<URI> relinked = new HashSet<>(gone);
        for (IEntry<URI, ResourceLinkingResultImpl> entry : before)
            if (!relinked.contains(entry.key()) && entry.value().requestedSymbols().intersects(changed)) {
                relinked.add(entry.key());
                work.add(entry.key());
            }
        while (!work.isEmpty()) {
            URI uri = work.poll();
            if (!dependencies.nodes().contains(uri))
                continue;
            for (URI dependent : dependencies.predecessors(uri))
                if (relinked.add(dependent))
                    work.add(dependent);
        }
        List<ResourceLinkingInfo> resources = new ArrayList<>(toLink.values());
        for (IEntry<URI, ResourceLinkingResultImpl> entry : before) {
            if (gone.contains(entry.key()))
                continue;
            if (relinked.contains(entry.key()))
                resources.add(entry.value().linkingDescription().resourceInfo());
            else
                linkage = linkage.put(entry.key(), entry.value());
        }
        return new LinkingSnapshot(previous, resources, linkage);
    }

    private ProjectLinkingResult link(LinkingSnapshot snapshot, List<LinkingDescription> descriptions,
            CancelIndicator cancelIndicator) {
        IMap<URI, ResourceLinkingResultImpl> linkage = snapshot.linkage();
        Set<URI> keptUris = new HashSet<>();
        linkage.keys().forEach(keptUris::add);
        SymbolTableContribution initial = snapshot.previous()
                .<SymbolTableContribution> map(previous -> new FilteredSymbolTableContribution(this,
                        previous.symbols(), handle -> keptUris.contains(handle.resourceUri())))
                .orElseGet(() -> new FixedSymbolTableContribution(ImmutableMap.of(), ImmutableMap.of()));
        SymbolTableBuilder symbolTableBuilder = SymbolTableBuilder.initialize(initial.entries(), initial.names(),
                descriptions);
        Map<URI, ResourceLinkingBuilder> builders = new HashMap<>();
        for (LinkingDescription description : descriptions)
            builders.put(description.resourceInfo().resourceUri(),
                    new ResourceLinkingBuilder(description.resourceInfo().resource(), description));
        RollbackList<LinkingTask> queued = new RollbackList<>();
        LinkingSymbolTable symbolTable = new LinkingSymbolTable(symbolTableBuilder, builders, queued);

        List<LinkingRun> runs = new ArrayList<>(descriptions.size());
        for (LinkingDescription description : descriptions)
            runs.add(prepare(description, symbolTable));
        symbolTable.updateSymbolTable(runs);
        cancelManager.checkCanceled(cancelIndicator);

        List<LinkingTask> tasks = new ArrayList<>(runs.size() * 2);
        runs.forEach(run -> tasks.add(run.dependentComputationsTree()));
        tasks.addAll(runs);
        runAll(tasks);
        List<BlockedLinkingTask> waiting = new ArrayList<>();
        while (true) {
            cancelManager.checkCanceled(cancelIndicator);
            symbolTable.blockedOperations().forEach(waiting::add);
            tasks.clear();
            queued.committed().forEach(tasks::add);
            queued.clear();
            symbolTable.updateSymbolTable();
            takeUnblocked(waiting, symbolTableBuilder, tasks);
            if (tasks.isEmpty()) {
                // No operation can go on: the ones that wait for their own entries give these up, so others may
                waiting.removeIf(task -> task.unblockIfBlockedByItself(symbolTableBuilder));
                takeUnblocked(waiting, symbolTableBuilder, tasks);
            }
            if (tasks.isEmpty())
                break;
            runAll(tasks);
        }

        for (Map.Entry<URI, ResourceLinkingBuilder> entry : builders.entrySet()) {
            entry.getValue().flagUnprocessedReferences();
            linkage = linkage.put(entry.getKey(), entry.getValue().toResourceLinkingResult());
        }
        SymbolTable symbols = symbolTableBuilder.toSymbolTable();
        symbolTable.detach();
        MutableGraph<URI> dependencies = GraphBuilder.directed().allowsSelfLoops(false).build();
        for (IEntry<URI, ResourceLinkingResultImpl> entry : linkage) {
            dependencies.addNode(entry.key());
            entry.value().referencedResources(target -> {
                if (!target.equals(entry.key()))
                    dependencies.putEdge(entry.key(), target);
            });
        }
        return new ProjectLinkingResult(symbols, linkage.forked(), ImmutableGraph.copyOf(dependencies));
    }

    /** Describes the resource with the describer of its language; {@code null} when it has none. */
    private static @Nullable LinkingDescription describe(ResourceLinkingInfo info) {
        LinkingDescriber describer = service(info.resource(), LinkingDescriber.class);
        return describer == null ? null : describer.process(info);
    }

    /**
     * Records the implicit declarations of a resource and sets up the run of its operations.
     */
    private static LinkingRun prepare(LinkingDescription description, LinkingSymbolTable symbolTable) {
        ResourceLinkingBuilder2 context = new ResourceLinkingBuilder2(description.resourceInfo(), symbolTable,
                description.lexicalScopes());
        description.issues().forEach(context::addIssue);
        description.resolvedLinks()
                .forEach(link -> context.link(link.owner(), link.reference(), link.scope(), link.target()));
        RecordingLinkingBuilder recorder = new RecordingLinkingBuilder(context, description.scopeTree());
        LexicalScopes scopes = description.lexicalScopes().addDeclarations(recorder,
                collector -> description.implicitDeclarations()
                        .forEach((offset, computation) -> computation.compute(collector.atPosition(offset), collector)));
        return new LinkingRun(recorder.toTree(scopes), context.with(scopes),
                ConcatenatedList.concat(description.pendingOperations(), recorder.nonBlockingOperations),
                recorder.symbolsByHandle.build(), recorder.entriesByHandle);
    }

    /** Moves the waiting tasks whose blocking entry is computed now to the tasks to run. */
    private static void takeUnblocked(List<BlockedLinkingTask> waiting, SymbolTableBuilder symbolTableBuilder,
            List<LinkingTask> tasks) {
        waiting.removeIf(task -> symbolTableBuilder.hasEntry(task.blockedBy()) && tasks.add(task));
    }

    private static void runAll(List<? extends LinkingTask> tasks) {
        StreamEx.of(tasks).parallel().forEach(LinkingTask::run);
    }

    private static @Nullable ResourceWithIdCacheAndLexicalInformation resource(
            @Nullable IResourceDescription description) {
        if (description instanceof DefaultResourceDescription
                && ((DefaultResourceDescription) description)
                        .getResource() instanceof ResourceWithIdCacheAndLexicalInformation resource)
            return resource;
        return null;
    }

    /** The symbol of the library that the resource is mapped to. */
    private static Symbol librarySymbol(ResourceWithIdCacheAndLexicalInformation resource) {
        ILibraryMapper mapper = service(resource, ILibraryMapper.class);
        Library library = mapper == null ? Library.NONE_LIBRARY : mapper.get(resource);
        return Symbol.of(library.getLibraryName());
    }

    private static <T> @Nullable T service(ResourceWithIdCacheAndLexicalInformation resource, Class<T> type) {
        IResourceServiceProvider provider = resource.getResourceServiceProvider();
        return provider == null ? null : provider.get(type);
    }
}
