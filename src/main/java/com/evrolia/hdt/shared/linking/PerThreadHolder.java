package com.evrolia.hdt.shared.linking;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import one.util.streamex.StreamEx;

/**
 * Simple per-thread value holder, similar to ThreadLocal<T>, whose values can be enumerated and cleared.
 */
abstract class PerThreadHolder<E> {
    E current() {
        return valuesByThread.computeIfAbsent(Thread.currentThread(), this::initValue);
    }

    protected abstract E initValue(Thread t);

    StreamEx<E> all() {
        return StreamEx.of(valuesByThread.values());
    }

    void clear() {
        valuesByThread.clear();
    }

    private final ConcurrentMap<Thread, E> valuesByThread = new ConcurrentHashMap<>();
}
