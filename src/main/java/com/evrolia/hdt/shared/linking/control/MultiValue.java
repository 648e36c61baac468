/*
 * Supplies the default behaviour of the multi-value side of SingleOrMultiValue, working over the
 * values that asList() holds. The single-value accessors all go through singleOrNull, so they only
 * succeed when exactly one value is held. filter and flatMap rebuild their result through
 * newBuilder. sortedIntersects is a standalone merge check over two lists that are already sorted.
 */
package com.evrolia.hdt.shared.linking.control;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jspecify.nullness.Nullable;

/**
 * The type representing zero or several values, kept in {@link #asList()}.
 *
 * @param <S> the single value type
 * @param <M> the multiple value type
 * @param <SM> the unified view
 */
public interface MultiValue<
        S extends SingleValue<S, M, SM>,
        M extends MultiValue<S, M, SM>,
        SM extends SingleOrMultiValue<S, M, SM>
    >
    extends SingleOrMultiValue<S, M, SM> {

  /**
   * Whether two lists, both sorted by {@code comparator}, share an element.
   */
  static <T> boolean sortedIntersects(List<? extends T> left, List<? extends T> right,
      Comparator<? super T> comparator) {
    // Walks both lists at once and always advances the side with the smaller element. For left
    // [1,4,7] and right [2,4]: 1<2 moves i, then 4>2 moves j, then 4==4 returns true. Unsorted
    // input can miss a shared element.
    int i = 0;
    int j = 0;
    while (i < left.size() && j < right.size()) {
      int c = comparator.compare(left.get(i), right.get(j));
      if (c == 0)
        return true;
      if (c < 0)
        i++;
      else
        j++;
    }
    return false;
  }

  /**
   * Returns null for both an empty list and a list of several values, so callers can't tell those
   * two cases apart.
   */
  @Override
  default @Nullable S singleOrNull() {
    ImmutableList<S> list = asList();
    return list.size() == 1 ? list.get(0) : null;
  }

  /**
   * Throws for zero values as well as for several.
   */
  @Override
  default S singleOrThrow() throws IllegalStateException {
    S single = singleOrNull();
    if (single == null)
      throw new IllegalStateException();
    return single;
  }

  @Override
  default S singleOr(S supplied) {
    S single = singleOrNull();
    return single == null ? supplied : single;
  }

  @Override
  default S singleOrGet(Supplier<? extends S> supplier) {
    S single = singleOrNull();
    return single == null ? supplier.get() : single;
  }

  /**
   * Answers by type, not by count, so a multi-value holding one element still reports false here
   * and true from isMultiValue.
   */
  @Override
  default boolean isSingleValue() {
    return false;
  }

  @Override
  default boolean isMultiValue() {
    return true;
  }

  /**
   * The kept values go into the builder from newBuilder, so the builder, not this loop, decides
   * the form of the result.
   */
  @Override
  default SM filter(Predicate<? super S> filter) {
    SingleOrMultiValueBuilder<S, SM> builder = newBuilder();
    for (S value : asList())
      if (filter.test(value))
        builder.add(value);
    return builder.toValue();
  }

  /**
   * A null mapping is skipped rather than added, so an element can drop out of the result.
   */
  @Override
  default SM flatMap(Function<? super S, @Nullable ? extends SM> fn) {
    SingleOrMultiValueBuilder<S, SM> builder = newBuilder();
    for (S value : asList()) {
      SM mapped = fn.apply(value);
      if (mapped != null)
        builder.add(mapped);
    }
    return builder.toValue();
  }

  @Override
  default <Result extends SingleOrMultiValue<?, ?, Result>> Optional<Result> tryFlatMap(
      Function<? super S, @Nullable ? extends Result> fn) {
    return SingleOrMultiValue.tryFlatMap(stream(), fn, Result::newBuilder);
  }

  /**
   * Copies the own values into a set so each value of other costs one hash lookup. Unlike
   * sortedIntersects, this needs no order but relies on the equals and hashCode of S.
   */
  @Override
  default boolean intersects(SM other) {
    ImmutableSet<S> own = ImmutableSet.copyOf(asList());
    for (S value : other.asList())
      if (own.contains(value))
        return true;
    return false;
  }
}
