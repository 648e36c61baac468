/*
 * Small adapters for type-narrowing with Optional, combining instance-of checks, turning an
 * Optional into a Stream, collecting into an insertion-ordered set, and handing out constant
 * boolean suppliers.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Helper functions for Java 8 {@link Predicate}, {@link Optional} and {@link Stream}.
 */
public final class FunctionalExtensions implements EvroliaUtils {

  private static final BooleanSupplier alwaysTrue = () -> true;
  private static final BooleanSupplier alwaysFalse = () -> false;

  private FunctionalExtensions() {
    // empty
  }

  public static <T, K> Function<T, Optional<K>> filterOptional(Class<K> klass) {
    // Narrows a value to klass. For example, with String.class the input "a" gives
    // Optional.of("a") and 1 gives empty; a null class or a null input also gives empty.
    return obj -> {
      if (klass == null || obj == null) {
        return Optional.empty();
      }
      if (klass.isInstance(obj)) {
        K cls = klass.cast(obj);
        return Optional.of(cls);
      }
      return Optional.empty();
    };
  }

  public static Predicate<Object> instanceOfAny(Class<?>... classes) {
    Preconditions.checkNotNull(classes);
    // Starts from an always-false predicate and ORs in one instanceOf test per class, so an empty
    // array yields a predicate that rejects everything.
    Predicate<Object> alwaysFalse = Predicates.alwaysFalse();
    for (Class<?> klass : classes) {
      alwaysFalse = alwaysFalse.or(Predicates.instanceOf(klass));
    }
    return alwaysFalse;
  }

  public static <T> Stream<T> optionalStream(Optional<T> o) {
    if (o.isPresent()) {
      return Stream.of(o.get());
    }
    return Stream.empty();
  }

  public static <T> Collector<T, ?, LinkedHashSet<T>> toLinkedHashSet() {
    // Keeps encounter order and drops duplicates.
    return Collectors.toCollection(LinkedHashSet::new);
  }

  public static BooleanSupplier trueSupplier() {
    // Returns the same shared supplier instance on every call.
    return alwaysTrue;
  }
  
  public static BooleanSupplier falseSupplier() {
    return alwaysFalse;
  }
}
