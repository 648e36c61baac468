package com.evrolia.hdt.shared.utils;

import com.google.common.base.Objects;

import java.lang.reflect.Modifier;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.stream.Stream;

/**
 * Look for a unique representation for an object in use cases where the actual
 * object identity is not what you want. E.g. if you want to compare names, or
 * if you drop objects in Guava collections.
 *
 * @param <T> the type of the objects whose identity is computed
 */
public class ObjectIdentity<T> implements EvroliaUtils {

    /** The class for which this identity is made. */
    private final Class<T> type;
    /** The fields that will be used to extract the identity. */
    private final Function<T, ?>[] extractors;

    // ---
    // Constructing.
    // ---

    @SafeVarargs
    public static <T> ObjectIdentity<T> of(Class<T> type, Function<T, ?>... extractors) {
        return new ObjectIdentity<>(type, extractors);
    }

    public static <T> ObjectIdentity<T> ofAllFields(Class<T> actual) {
        return of(actual, Stream.of(actual.getDeclaredFields())
                .filter(field -> !Modifier.isStatic(field.getModifiers()))
                .map(field -> {
                    field.setAccessible(true);
                    return (Function<T, Object>) object -> {
                        try {
                            return field.get(object);
                        } catch (IllegalArgumentException | IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    };
                })
                .toArray(functionArrayFactory()));
    }

    private static <T> IntFunction<Function<T, Object>[]> functionArrayFactory() {
        return size -> {
            @SuppressWarnings("unchecked")
            Function<T, Object>[] result = new Function[size];
            return result;
        };
    }

    private ObjectIdentity(Class<T> type, Function<T, ?>[] extractors) {
        this.type = type;
        this.extractors = extractors;
    }

    // ---
    // Operations
    // ---
    /**
     * Compute a hash code for the given instance from the values of all the
     * fields used for the identity.
     * 
     * @param object
     *            The instance for which you want a hash code.
     * @return The hash code combined from the identity fields.
     */
    public int hash(T object) {
        int hash = 1;
        for (Function<T, ?> getter : extractors) {
            Object value = getter.apply(object);
            hash = 31 * hash + (value == null ? 0 : value.hashCode());
        }
        return hash;
    }

    /**
     * Determine if two objects have the same identity.
     * 
     * @param one
     *            The first object.
     * @param other
     *            The other object.
     * @return {@code true} if the other object has the same class and all
     *         identity fields are equal.
     */
    public boolean equal(T one, Object other) {
        if (!(other == null || other.getClass() != this.type)) {
            T downcast = type.cast(other);
            for (Function<T, ?> get : extractors)
                if (!Objects.equal(get.apply(one), get.apply(downcast)))
                    return false;
            return true;
        }
        return false;
    }
}
