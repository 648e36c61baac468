package com.evrolia.hdt.shared.linking;

import com.carrotsearch.hppc.ObjectArrayList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * The entries added by linking transactions, kept per thread. Entries put since the last {@link #commit()} are dropped
 * by {@link #rollBack()}.
 */
final class LinkingEntryBuffer<K, V> extends PerThreadHolder<LinkingEntryBuffer.Entries> {

    /** The entries of one thread: keys and values alternate in {@link #buffer}. */
    static final class Entries {
        final ObjectArrayList<Object> buffer = new ObjectArrayList<>();
        final Map<Object, Object> committed = new HashMap<>();
        final Map<Object, Object> pending = new HashMap<>();
        /** The size of the committed prefix of {@link #buffer}. */
        int committedSize;
    }

    @Override
    protected Entries initValue(Thread t) {
        return new Entries();
    }

    void put(K key, V value) {
        Entries entries = current();
        entries.buffer.add(key, value);
        entries.pending.put(key, value);
    }

    /** The value put for the key on this thread, committed or not, or {@code null}. */
    @SuppressWarnings("unchecked")
    @Nullable V get(K key) {
        Entries entries = current();
        Object value = entries.pending.get(key);
        return (V) (value != null ? value : entries.committed.get(key));
    }

    /** All entries put on this thread, committed or not, in the order they were put. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    EntryStream<K, V> get() {
        Predicate<Consumer<? super Map.Entry<K, V>>> producer = (Predicate) new MapEntryPredicate(this, current().buffer);
        return EntryStream.of(StreamEx.produce(producer));
    }

    /** Commits the entries put on this thread and returns a cursor over them. */
    KeyValueCursor<K, V> commit() {
        Entries entries = current();
        ObjectArrayList<Object> added = new ObjectArrayList<>(entries.buffer.size() - entries.committedSize);
        added.add(entries.buffer.buffer, entries.committedSize, entries.buffer.size() - entries.committedSize);
        entries.committed.putAll(entries.pending);
        entries.pending.clear();
        entries.committedSize = entries.buffer.size();
        KeyValueCursor<K, V> cursor = new KeyValueCursor<>(added);
        cursor.reset();
        return cursor;
    }

    /** Drops the entries put on this thread since the last commit. */
    void rollBack() {
        Entries entries = current();
        entries.buffer.removeRange(entries.committedSize, entries.buffer.size());
        entries.pending.clear();
    }

    /** The committed entries, one map per thread. */
    @SuppressWarnings("unchecked")
    StreamEx<Map<K, V>> allCommitted() {
        return all().map(entries -> (Map<K, V>) Collections.unmodifiableMap(entries.committed));
    }

    /** Puts the committed entries of all threads, and with {@code withPending} the others too, into the target. */
    @SuppressWarnings("unchecked")
    void putAllInto(boolean withPending, Map<? super K, ? super V> target) {
        all().forEach(entries -> {
            ((Map<Object, Object>) target).putAll(entries.committed);
            if (withPending)
                ((Map<Object, Object>) target).putAll(entries.pending);
        });
    }
}
