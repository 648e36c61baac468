/*
 * Holds one resource's linking state: the top-level linking operations as children, the root task
 * tree, the builder they run against, and per-handle maps of symbols and symbol table entries.
 * run() executes the direct child operations transactionally against the stored builder.
 * dependentComputationsTree() returns a separate task that runs the root tree instead, so the two
 * can be invoked independently.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Runs a task tree on a resource.
 */
final class LinkingRun extends CompositeTask implements LinkingTask {
    private final TaskTree rootTask;
    private final ResourceLinkingBuilder2 context;

    private final Map<ObjectHandle, Symbols> symbolsByHandle;
    private final Map<ObjectHandle, SymbolTableEntries> entriesByHandle;

    LinkingRun(TaskTree rootTask, ResourceLinkingBuilder2 context, List<LinkingOperation> subTasks, //
            Map<ObjectHandle, Symbols> symbolsByHandle, Map<ObjectHandle, SymbolTableEntries> entriesByHandle) {
        super(subTasks);
        // Every constructor argument except subTasks must be non-null; CompositeTask treats a null
        // subTasks as having no children.
        this.context = Objects.requireNonNull(context);
        this.rootTask = Objects.requireNonNull(rootTask);
        this.symbolsByHandle = Objects.requireNonNull(symbolsByHandle);
        this.entriesByHandle = Objects.requireNonNull(entriesByHandle);
    }

    @Override
    public boolean run() {
        return transactionalRun(context);
    }

    LinkingTask dependentComputationsTree() {
        // The lambda captures rootTask and context, so each call runs against the same builder.
        return () -> rootTask.transactionalRun(context);
    }

    Map<ObjectHandle, Symbols> implicitSymbols() {
        return symbolsByHandle;
    }
    
    Map<ObjectHandle, SymbolTableEntries> implicitEntries() {
        return entriesByHandle;
    }
}
