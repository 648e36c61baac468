package com.evrolia.hdt.shared.linking.control;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * A builder for intersections and differences: the first added value seeds
 * the set, later values are retained or removed.
 *
 * @param <S> the single value type
 * @param <SM> the resulting value type
 */
final class FilteringSetBuilder<S extends SingleValue<S, ?, SM>, SM extends SingleOrMultiValue<S, ?, SM>>
    extends
      SetValueBuilder<S, SM> {
  /** The elements kept so far; {@code null} until the first value is added. */
  private Set<S> set;
  /** Whether later values are removed (difference) rather than retained (intersection). */
  private final boolean isExclusion;

  FilteringSetBuilder(ImmutableSet.Builder<S> builder,
      Function<? super ImmutableList<S>, ? extends SM> valueFactory, boolean isExclusion) {
    super(builder, valueFactory);
    this.isExclusion = isExclusion;
  }

  @Override
  public SingleOrMultiValueBuilder<S, SM> add(SM singleOrMultiValue) {
    return accumulate(singleOrMultiValue.asList());
  }

  @Override
  public SingleOrMultiValueBuilder<S, SM> add(S value) {
    // A single value is handled as a one-element list, the same way as a multi value.
    return accumulate(value.asList());
  }

  private SingleOrMultiValueBuilder<S, SM> accumulate(ImmutableList<S> asList) {
    // The first value seeds the set. LinkedHashSet keeps that value's order, so [a, b, c]
    // intersected with [c, a] gives [a, c].
    if (set == null) {
      set = new LinkedHashSet<>(asList);

      return this;
    }

    if (isExclusion) {
      // Difference: later values only remove elements, and never add any.
      set.removeAll(asList);

      return this;
    }

    // Intersection: only elements present in every later value are kept.
    set.retainAll(asList);

    return this;
  }

  @Override
  public SM toValue() {
    // If nothing was added, the set is still null and the result is built from the empty builder.
    if (set != null) {
      doAddAll(set);
      // The immutable empty set makes any later add() throw UnsupportedOperationException.
      set = ImmutableSet.of();
    }
    return super.toValue();
  }
}
