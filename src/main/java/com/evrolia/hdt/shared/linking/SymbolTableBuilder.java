/*
 * Builds a symbol table from initial entries and exported symbols plus those of each linking
 * description, then grows it as linking runs and buffered entries are merged in. Entries map each
 * handle to its table entries, with Uncomputed marking a handle whose entry is still pending, and
 * two maps index exported symbols in both directions. Both update overloads merge through
 * EntryMerger and are refused once toSymbolTable has frozen the builder. That call turns each
 * remaining Uncomputed entry into Unresolvable and returns unmodifiable views of the three maps.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueMapBuilder;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.Uncomputed;
import com.evrolia.hdt.shared.linking.entry.Unresolvable;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.linking.symbol.Symbols;

import io.perfmark.TaskCloseable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.apache.log4j.Logger;

final class SymbolTableBuilder implements SymbolTableAccess {

    /**
     * Package-visible so EntryMerger can replace Uncomputed values and read existing ones
     * directly.
     */
    final Map<ObjectHandle, SymbolTableEntries> entries;

    private final Map<Symbol, ObjectHandles> handlesBySymbol;

    private final Map<ObjectHandle, Symbols> symbolsByHandle;

    /**
     * Set by toSymbolTable; both update overloads check it before changing anything.
     */
    private boolean frozen = false;

    static SymbolTableBuilder initialize(Map<ObjectHandle, ? extends SymbolTableEntries> initialEntries,
            Map<ObjectHandle, ? extends Symbols> initialExportedSymbols,
            Collection<LinkingDescription> initialLinkingDescriptions) {
        try (TaskCloseable ignored = PerfMarkLogging.traceTask(taskName)) {
            List<Map<ObjectHandle, ? extends SymbolTableEntries>> entries = new ArrayList<>(
                    initialLinkingDescriptions.size() + 1);
            List<Map<ObjectHandle, ? extends Symbols>> exportedSymbols = new ArrayList<>(
                    initialLinkingDescriptions.size() + 1);

            int entryCount = initialEntries.size();
            entries.add(initialEntries);

            int symbolCount = initialExportedSymbols.size();
            exportedSymbols.add(initialExportedSymbols);

            for (LinkingDescription linkingDescription : initialLinkingDescriptions) {
                Map<ObjectHandle, SymbolTableEntries> computedEntries = linkingDescription.computedEntries();
                entries.add(computedEntries);
                entryCount += computedEntries.size();
                Map<ObjectHandle, Symbols> initialExported = linkingDescription.exportedSymbols();
                exportedSymbols.add(initialExported);
                symbolCount += initialExported.size();
            }

            // Later maps win on duplicate handles. For example, a handle found in initialEntries
            // and in the second description ends with the second description's entry.
            Map<ObjectHandle, SymbolTableEntries> combinedEntries = new HashMap<>(entryCount);
            for (Map<ObjectHandle, ? extends SymbolTableEntries> e : entries) {
                combinedEntries.putAll(e);
            }
            // The index builders start from empty maps sized by the total number of handles with
            // exported symbols.
            SingleOrMultiValueMapBuilder<Symbol, ObjectHandles> handlesBySymbol = SingleOrMultiValueMapBuilder
                    .into(new HashMap<Symbol, ObjectHandles>(symbolCount));
            SingleOrMultiValueMapBuilder<ObjectHandle, Symbols> symbolsByHandle = SingleOrMultiValueMapBuilder
                    .into(new HashMap<ObjectHandle, Symbols>(symbolCount));
            for (Map<ObjectHandle, ? extends Symbols> e : exportedSymbols) {
                putEntries(handlesBySymbol, symbolsByHandle, e);
            }
            return new SymbolTableBuilder(combinedEntries, handlesBySymbol.build(), symbolsByHandle.build());
        }
    }

    private SymbolTableBuilder(Map<ObjectHandle, SymbolTableEntries> entries,
            Map<Symbol, ObjectHandles> handlesBySymbol, Map<ObjectHandle, Symbols> symbolsByHandle) {
        this.entries = entries;
        this.handlesBySymbol = handlesBySymbol;
        this.symbolsByHandle = symbolsByHandle;
    }

    /**
     * @throws BlockedError If the requested entry has not been computed yet.
     */
    @Override
    public SymbolTableEntries entriesOf(ObjectHandle handle) throws BlockedError {
        // A null handle or a handle with no entry at all fails with IllegalStateException, while a
        // known but pending handle throws BlockedError for that handle.
        Preconditions.checkState(handle != null);
        SymbolTableEntries entries = this.entries.get(handle);
        Preconditions.checkState(entries != null);
        if (entries == Uncomputed.instance()) {
            throw BlockedError.on(handle);
        }
        return entries;
    }

    boolean hasEntry(ObjectHandle objectHandle) {
        // Missing handles count as Uncomputed, so this returns false for both cases without
        // throwing.
        return entries.getOrDefault(objectHandle, Uncomputed.instance()) != Uncomputed.instance();
    }

    @Override
    public ObjectHandles findHandles(Symbol symbol) {
        return handlesBySymbol.get(symbol);
    }

    @Override
    public EntryStream<Symbol, ObjectHandles> symbolsToHandles() {
        return EntryStream.of(handlesBySymbol);
    }

    @Override
    public Symbols getNames(ObjectHandle handle) {
        return symbolsByHandle.get(handle);
    }

    /**
     * Merges every run's implicit entries first, then adds each run's implicit symbols to both
     * indexes in place. The builders wrap the existing maps, and the checks after build confirm
     * that they returned those same maps.
     */
    void update(List<LinkingRun> linkingRuns) {
        Preconditions.checkState(!frozen);
        mergeAll(StreamEx.of(linkingRuns).map(LinkingRun::implicitEntries));
        SingleOrMultiValueMapBuilder<Symbol, ObjectHandles> handlesBySymbol = SingleOrMultiValueMapBuilder
                .into(this.handlesBySymbol);
        SingleOrMultiValueMapBuilder<ObjectHandle, Symbols> symbolsByHandle = SingleOrMultiValueMapBuilder
                .into(this.symbolsByHandle);
        for (LinkingRun linkingRun : linkingRuns) {
            Map<ObjectHandle, Symbols> newSymbols = linkingRun.implicitSymbols();
            putEntries(handlesBySymbol, symbolsByHandle, newSymbols);
        }
        Map<Symbol, ObjectHandles> newHandlesBySymbol = handlesBySymbol.build();
        Preconditions.checkState(newHandlesBySymbol == this.handlesBySymbol);
        Map<ObjectHandle, Symbols> newSymbolsByHandle = symbolsByHandle.build();
        Preconditions.checkState(newSymbolsByHandle == this.symbolsByHandle);

    }

    /**
     * Records each handle's Symbols in symbolsByHandle and indexes the handle under every symbol
     * it holds. A single-value Symbols is itself a Symbol and is put directly, while a multi-value
     * one is iterated; a handle with symbols a and b yields a→handle and b→handle.
     */
    private static void putEntries(SingleOrMultiValueMapBuilder<Symbol, ObjectHandles> handlesBySymbol,
            SingleOrMultiValueMapBuilder<ObjectHandle, Symbols> symbolsByHandle,
            Map<ObjectHandle, ? extends Symbols> possiblyNewSymbolsByHandle) {
        for (Map.Entry<ObjectHandle, ? extends Symbols> entry : possiblyNewSymbolsByHandle
                .entrySet()) {
            ObjectHandle objectHandle = entry.getKey();
            Symbols symbols = entry.getValue();
            symbolsByHandle.put(objectHandle, symbols);
            if (symbols.isSingleValue()) {
                handlesBySymbol.put((Symbol) symbols, objectHandle);
            } else {
                for (Symbol symbol : symbols) {
                    handlesBySymbol.put(symbol, objectHandle);
                }
            }
        }
    }

    void update(LinkingEntryBuffer<ObjectHandle, SymbolTableEntries> entries) {
        Preconditions.checkState(!frozen);
        // The committed maps are handed to the merger on a parallel stream.
        mergeAll(entries.allCommitted().parallel());
    }

    /**
     * Uses one merger per call, and done runs only after the whole stream, so held-back new
     * handles are written after every map has been merged.
     */
    private void mergeAll(StreamEx<Map<ObjectHandle, SymbolTableEntries>> allCommitted) {
        EntryMerger merger = new EntryMerger(this);
        allCommitted.forEach(map -> {
            map.forEach(merger);
        });
        merger.done();
    }

    /**
     * Writes directly and overwrites any entry, bypassing the merger's conflict checks.
     */
    void put(ObjectHandle objectHandle, SymbolTableEntries entry) {
        entries.put(objectHandle, entry);
    }

    SymbolTable toSymbolTable() {
        frozen = true;
        // After this, the table holds no Uncomputed values, so no pending marker escapes the
        // builder.
        entries.replaceAll((__, entry) -> entry == Uncomputed.instance() ? Unresolvable.instance() : entry);
        // These are views over the builder's own maps, not copies.
        return new SymbolTable(Collections.unmodifiableMap(entries), Collections.unmodifiableMap(handlesBySymbol),
                Collections.unmodifiableMap(symbolsByHandle));
    }

    private static final String taskName = "";

    static final Logger log = Logger.getLogger(SymbolTableBuilder.class);
}
