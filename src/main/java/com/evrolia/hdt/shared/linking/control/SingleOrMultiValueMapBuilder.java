package com.evrolia.hdt.shared.linking.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Builder for {@link Map maps} in which the values are
 * {@link SingleOrMultiValue collections}, i.e. {@code Map&lt;K,V ...&gt;}.
 */
public final class SingleOrMultiValueMapBuilder<
    K,
    V extends SingleOrMultiValue<?, ?, V>
> {
  /**
   * The values, which may still be lazy unions until {@link #build()}.
   */
  private Map<
      K,
      Object
  > map;
  /**
   * Keys whose values must be finished by {@link #build()}.
   */
  private List<K> conflicts;

  /**
   * Returns a new {@link HashMap} backed {@link SingleOrMultiValueMapBuilder}.
   *
   * @param <K> the inferred key type
   * @param <V> the inferred value type
   * @return A new {@link HashMap} backed
   *         {@link SingleOrMultiValueMapBuilder}
   */
  public static <
      K,
      V extends SingleOrMultiValue<?, ?, V>
  > SingleOrMultiValueMapBuilder<K, V> builder() {
    // Backed by a HashMap, so the built map has no defined iteration order.
    return into(new HashMap<K, V>());
  }

  /**
   * Returns a new {@link SingleOrMultiValueMapBuilder} for the given map.
   *
   * @param map to be mutated
   * @return a builder that fills the given {@link Map}
   */
  public static <
      K,
      V extends SingleOrMultiValue<?, ?, V>
  > SingleOrMultiValueMapBuilder<K, V> into(
      Map<K, V> map) {
    // The cast through Map<K, ?> lets the caller's map temporarily hold lazy union objects rather
    // than V. Reading that map before build() may therefore show values that are not V.
    return new SingleOrMultiValueMapBuilder<>((Map<K, Object>) (Map<K, ?>) map);
  }

  /**
   * Returns a new builder for the given map.
   *
   * @param map the map to fill
   */
  private SingleOrMultiValueMapBuilder(
      Map<K, Object> map) {
    this.conflicts = new ArrayList<>();
    this.map = map;
  }

  public void put(K key, V value) {
    // The first put for a key stores the value as is. Map.merge calls the lambda only for later
    // puts, and it throws NullPointerException on a null value.
    map.merge(key, value, (prev, cur) -> {
      var merged = SingleOrMultiValueBuilder.unsafeLazyUnion(prev, cur, SingleOrMultiValue::newBuilder);
      // Remember keys whose merged value is still lazy so that build()
      // finishes it.
      if (merged != prev && prev != null)
        conflicts.add(key);
      return merged;
    });
  }

  /**
   * Keys that are already present are merged through put(), in the iteration order of the given
   * map.
   */
  public void putAll(Map<K, V> map) {
    map.forEach(this::put);
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  /**
   * @return the built map; this builder can't be used afterwards
   */
  @SuppressWarnings({
      "cast",
      "unchecked"
  })
  public Map<K, V> build() {
    // Only keys that were merged need finishing. A key with a single put already holds a V.
    for (var key : conflicts)
      map.computeIfPresent(key, (k, v) -> SingleOrMultiValueBuilder.unsafeToValue(v));
    var finalMap = map;
    // With the fields cleared, any later put() or build() throws NullPointerException.
    map = null;
    conflicts = null;
    return ((Map<K, V>) (Map<K, ?>) finalMap);
  }
}
