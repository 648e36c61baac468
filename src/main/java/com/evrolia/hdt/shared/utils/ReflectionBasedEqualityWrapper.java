/*
 * Wraps a value together with its Gson JSON tree, so wrappers compare and hash by serialized
 * content rather than by identity. The tree and its hash are computed once, in the constructor, so
 * later changes to the value are not reflected. The two wrap helpers share one Gson, one cache
 * keyed by the original value and one interner per call. As a result, repeated or JSON-equal
 * inputs within a batch resolve to the same wrapper instance.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Utility class to make immutable objects which are equal if all of their
 * members are equal, via reflection.
 *
 * @param <T>
 *            An immutable type for which you want to compare by value instead
 *            of by reference.
 */
public final class ReflectionBasedEqualityWrapper<T> {
    private final T wrappedValue;
    /**
     * Snapshot of the value, used by equals and toString.
     */
    private final JsonElement jsonTree;
    /**
     * Cached so hashCode stays constant and costs nothing per call.
     */
    private final int hash;

    /**
     * The given Gson's configuration decides which fields end up in the tree, and so decides
     * equality.
     */
    public ReflectionBasedEqualityWrapper(T value, Gson gson) {
        this(value, gson.toJsonTree(value));
    }

    public ReflectionBasedEqualityWrapper(T value) {
        // Each wrapper built this way gets its own default Gson.
        this(value, new Gson());
    }

    public T value() {
        return wrappedValue;
    }

    private ReflectionBasedEqualityWrapper(T value, JsonElement jsonTree) {
        this.wrappedValue = value;
        this.jsonTree = jsonTree;
        this.hash = jsonTree.hashCode();
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReflectionBasedEqualityWrapper)) {
            return false;
        }
        final ReflectionBasedEqualityWrapper<?> other = (ReflectionBasedEqualityWrapper<?>) obj;

        // Values that are equal by their own equals count as equal before any JSON is compared.
        if (Objects.equals(this.wrappedValue, other.wrappedValue)) {
            return true;
        }

        // The cheap hash comparison rejects most unequal pairs before the deep tree comparison.
        if (this.hash != other.hash) {
            return false;
        }
        return Objects.equals(this.jsonTree, other.jsonTree);
    }

    @Override
    public String toString() {
        return jsonTree.toString();
    }

    public static <K, V> ImmutableMap<K, ReflectionBasedEqualityWrapper<V>> wrapValues(Map<K, V> objects) {
        // copyOf walks the lazy transformed view once, so each map value passes through the shared
        // function exactly once.
        return ImmutableMap.copyOf(Maps.transformValues(objects, wrapperFunction()));
    }

    public static <E> ImmutableList<ReflectionBasedEqualityWrapper<E>> wrapElements(List<E> objects) {
        // toList applies the function to every element eagerly, in list order.
        return FluentIterable.from(objects).transform(wrapperFunction()).toList();
    }

    private static <T> Function<T, ReflectionBasedEqualityWrapper<T>> wrapperFunction() {
        Gson gson = new Gson();
        HashMap<T, ReflectionBasedEqualityWrapper<T>> cache = new HashMap<>();
        Interner<ReflectionBasedEqualityWrapper<T>> interner = Interners.newStrongInterner();
        // For the list [x, x], the first x builds a wrapper and the second gets the cached one.
        // For distinct y and z with equal JSON, each gets its own cache entry. The interner still
        // returns y's wrapper for z.
        return object -> cache.computeIfAbsent(object, o -> interner.intern(new ReflectionBasedEqualityWrapper<>(o, gson)));
    }

}
