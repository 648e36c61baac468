package com.evrolia.hdt.shared.linking.control;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.jspecify.nullness.Nullable;

/**
 * {@link SingleOrMultiValue} represents either:
 * <ul>
 * 	<li>{@link SingleValue} a single value or</li>
 * 	<li>{@link MultiValue} multiple values.</li>
 * </ul>
 * <p>
 * A {@link SingleOrMultiValue} can be treated as an immutable collection of its
 * single values.
 * </p>
 * <p>
 * New values are grown with a {@link SingleOrMultiValueBuilder}, created for a
 * {@link SingleOrMultiValueBuilder.Mode} by {@link #newBuilder(SingleOrMultiValueBuilder.Mode)}
 * ({@link SingleOrMultiValue#newBuilder() default: union}).
 * </p>
 *
 * @param <S> the single value type
 * @param <M> the multiple value type
 * @param <SM> the unified view
 */
public interface SingleOrMultiValue<
        S extends SingleValue<S, M, SM>,
        M extends MultiValue<S, M, SM>,
        SM extends SingleOrMultiValue<S, M, SM>
    >
    extends Iterable<S> {
  /**
   * Returns the cardinality, the number of values in this wrapper.
   *
   * @return the number of values in this wrapper
   */
  default int cardinality() {
    // The default builds the full list just to count it; SingleValue overrides this with a
    // constant.
    return asList().size();
  }

  /**
   * Returns {@code true} when there are no values in this wrapper,
   * {@code false} otherwise.
   *
   * @return {@code true} when there are no values in this wrapper,
   *         {@code false} otherwise
   */
  default boolean isEmpty() {
    return cardinality() == 0;
  }

  /**
   * @return the single value, or {@code null}
   * @see #singleOrThrow()
   */
  @Nullable
  S singleOrNull();

  /**
   * @return the only element in this {@link SingleOrMultiValue}
   * @throws IllegalStateException when there is no single element
   */
  S singleOrThrow() throws IllegalStateException;

  /**
   * Returns the single value, or a given default.
   *
   * @param supplied the fallback value
   * @return the single value, or {@code supplied}
   */
  S singleOr(S supplied);

  /**
   * Returns the single value, or a value supplied by {@code supplier}.
   *
   * @param supplier provides the fallback value
   * @return the single value, or the value returned by {@code supplier}
   */
  S singleOrGet(Supplier<? extends S> supplier);

  @SuppressWarnings("null")
  default Optional<S> trySingle() {
    // Empty whenever singleOrNull() yields null, i.e. when there is no single value.
    return Optional.ofNullable(singleOrNull());
  }

  default <T extends S> Optional<T> trySingle(
      Class<T> type) {
    // isInstance is false for null, so a missing single value gives an empty Optional without
    // reaching the cast.
    SingleValue singleOrNull = singleOrNull();
    if (type.isInstance(singleOrNull)) {
      return Optional.of(type.cast(singleOrNull));
    }
    return Optional.empty();
  }

  /**
   * Returns the first element of {@link #asSortedList()}.
   *
   * @return the first element, or {@code null} when empty
   */
  @SuppressWarnings("null")
  default @Nullable S firstOrNull() {
    // "First" follows asSortedList(), so an override that sorts changes what every first* method
    // returns.
    var local = asSortedList();
    return local.isEmpty() ? null : local.get(0);
  }

  /**
   * @return the first element in this {@link SingleOrMultiValue}
   * @throws IllegalStateException when {@code this} is
   *           {@link #isEmpty() empty}
   */
  default S firstOrThrow() throws IllegalStateException {
    // tryFirst() is empty only when there are no elements, because an ImmutableList cannot hold
    // null.
    return tryFirst().orElseThrow(IllegalStateException::new);
  }

  /**
   * Returns the first element, or a given default.
   *
   * @param supplied the value to return as a fallback when {@code this} is
   *          {@link SingleOrMultiValue#isEmpty() empty}
   * @return the first element, or {@code supplied}
   */
  default S firstOr(S supplied) {
    return tryFirst().orElse(supplied);
  }

  /**
   * Returns the first element, or a value supplied by {@code supplier} when
   * {@code this} is {@link SingleOrMultiValue#isEmpty() empty}.
   *
   * @param supplier provides the fallback value
   * @return the first element, or the value returned by {@code supplier}
   */
  default S firstOrGet(Supplier<? extends S> supplier) {
    return tryFirst().orElseGet(supplier);
  }

  /**
   * Returns an {@link Optional} containing this {@link SingleOrMultiValue}'s
   * {@link SingleOrMultiValue#firstOrNull() first} value.
   *
   * @return an {@link Optional} containing this {@link SingleOrMultiValue}'s
   *         {@link SingleOrMultiValue#firstOrNull() first} value
   */
  @SuppressWarnings("null")
  default Optional<S> tryFirst() {
    return Optional.ofNullable(firstOrNull());
  }

  default <T extends S> Optional<T> tryFirst(
      Class<T> type) {
    // As in trySingle(Class): a null first element fails isInstance, so no cast is attempted.
    SingleValue firstOrNull = firstOrNull();
    if (type.isInstance(firstOrNull)) {
      return Optional.of(type.cast(firstOrNull));
    }
    return Optional.empty();
  }

  /**
   * Guava's ImmutableList rejects null elements, so no element is ever null.
   */
  ImmutableList<S> asList();

  /**
   * Like {@link #asList()}, but potentially sorted.
   *
   * @return the contents of this {@link SingleOrMultiValue}, potentially
   *         sorted
   */
  default ImmutableList<S> asSortedList() {
    // By default this is just the unsorted list, in asList() order.
    return asList();
  }

  /**
   * @return a {@link StreamEx} over the contents of this
   */
  default StreamEx<S> stream() {
    return StreamEx.of(asList());
  }

  /**
   * Provides a {@link StreamEx} over the contents of this that selects
   * the given {@link Class type}.
   *
   * @see StreamEx#select(Class)
   * @param type the type to select
   * @return a stream over the contents of this that selects the given
   *         {@link Class type}.
   */
  default <T extends S> StreamEx<T> select(Class<T> type) {
    return stream().select(type);
  }

  @Override
  default UnmodifiableIterator<S> iterator() {
    // Iterates the immutable list, so remove() is not supported.
    return asList().iterator();
  }

  /**
   * Convenience method to have a non-instanceof check.
   *
   * @return {@code true} when this object is a {@link SingleValue}
   * @see #isMultiValue()
   */
  boolean isSingleValue();

  /**
   * Convenience method to have a non-instanceof check.
   *
   * @return {@code true} when this object is a {@link MultiValue}.
   * @see #isSingleValue()
   */
  boolean isMultiValue();

  /**
   * @param filter a predicate which returns true for elements to be kept
   * @return this {@link SingleOrMultiValue} with only elements for which filter
   *         returns true
   */
  @SuppressWarnings("null")
  SM filter(Predicate<? super S> filter);

  /**
   * @param fn a function to apply to an element of this, resulting in a
   *          {@link SingleOrMultiValue} for further flattening
   * @return the combined results of applying the supplied function, where a
   *         {@code null} result counts as empty
   */
  @SuppressWarnings("null")
  SM flatMap(Function<? super S, @Nullable ? extends SM> fn);

  /**
   * Like {@link #flatMap(Function)}, but the result may be of another
   * {@link SingleOrMultiValue} type and is absent when nothing was produced.
   *
   * @param fn a function to apply to an element of this
   * @return the combined results of each function application
   */
  <Result extends SingleOrMultiValue<?, ?, Result>> Optional<Result> tryFlatMap(
      Function<
          ? super S,
          @Nullable ? extends Result
      > fn);

  /**
   * Maps each stream element and lazily unions the non-null results, using
   * {@code modeSelector} to pick the builder.
   */
  static <Input, Result extends SingleOrMultiValue<?, ?, Result>> Optional<Result> tryFlatMap(
      StreamEx<? extends Input> stream,
      Function<? super Input, @Nullable ? extends Result> valueMapper,
      Function<? super Result, ? extends SingleOrMultiValueBuilder<?, Result>> modeSelector) {
    // Mapper results that are null are dropped. The fold starts from null and may carry a lazy,
    // not yet built union. An empty stream, or one whose results are all null, leaves that null
    // seed, so the result is Optional.empty(). Otherwise unsafeToValue finishes the accumulated
    // union.
    return Optional.ofNullable(stream.map(valueMapper)
        .nonNull()
        .foldLeft(
            (Object) null,
            (accumulated, scope) -> SingleOrMultiValueBuilder.unsafeLazyUnion(accumulated, scope, modeSelector)))
        .map(SingleOrMultiValueBuilder::unsafeToValue);
  }

  /**
   * @param other the object to check elements against
   *
   * @return {@code true} when this {@link SingleOrMultiValue} shares at least
   *         one element with {@code other}, {@code false} otherwise.
   */
  @SuppressWarnings("null")
  boolean intersects(SM other);

  /**
   * @param other the object to join with
   *
   * @return the union of this and {@code other}
   */
  @SuppressWarnings("null")
  default SM union(SM other) {
    // An empty operand returns the other instance unchanged, without building anything.
    if (isEmpty()) return other;
    if (other.isEmpty()) return (SM) this;

    // Let the single value compute the union
    if (other.isSingleValue() && !isSingleValue())
      return other.union((SM) this);

    // The single-value-versus-multi case was handed off above, so from here on either both
    // operands are multi values or this one is single.
    var local = newBuilder(SingleOrMultiValueBuilder.Mode.Union);

    local.add((SM) this);
    local.add(other);

    return local.toValue();
  }

  /**
   * @param other the object to intersect with
   *
   * @return the intersection of this and {@code other}
   */
  @SuppressWarnings("null")
  default SM intersect(SM other) {
    // Intersecting with an empty value is empty, so this empty instance is returned as is.
    if (isEmpty()) return (SM) this;
    // Under this default, the swapped call returns the empty other through the check above.
    if (other.isEmpty()) return other.intersect((SM) this);

    // Let the single value compute the intersection
    if (other.isSingleValue() && !isSingleValue())
      return other.intersect((SM) this);

    // This value is added first. In a builder that seeds from the first value, such as
    // FilteringSetBuilder, the order decides which elements survive.
    var local = newBuilder(SingleOrMultiValueBuilder.Mode.Intersection);

    local.add((SM) this);
    local.add(other);

    return local.toValue();
  }

  /**
   * Computes the element-wise difference of this and {@code other}.
   *
   * @param other the object to be excluded
   *
   * @return a {@link SingleOrMultiValue} holding the elements of this that are
   *         not in {@code other}
   */
  @SuppressWarnings("null")
  default SM without(SM other) {
    // Nothing to remove when other is a single value outside of this
    if (other.isSingleValue()
        && !intersects(other)) return (SM) this;

    // These checks run only after the single-value shortcut. An empty side leaves this unchanged.
    if (isEmpty()) return (SM) this;
    if (other.isEmpty()) return (SM) this;

    // This value must be added before other. FilteringSetBuilder seeds from the first add and
    // removes the later ones; for example [a, b, c] without [b] gives [a, c].
    var local = newBuilder(SingleOrMultiValueBuilder.Mode.Difference);

    local.add((SM) this);
    local.add(other);

    return local.toValue();
  }

  /**
   * See: {@link #newBuilder(SingleOrMultiValueBuilder.Mode)}.
   *
   * @return a new {@link SingleOrMultiValueBuilder.Mode#Union union} builder for this type
   */
  default SingleOrMultiValueBuilder<S, SM> newBuilder() {
    // Union is the default mode.
    return newBuilder(SingleOrMultiValueBuilder.Mode.Union);
  }

  /**
   * Returns a new builder that folds according to the desired
   * {@link SingleOrMultiValueBuilder.Mode}.
   *
   * @param mode Required.
   * @return a new builder for this type
   */
  SingleOrMultiValueBuilder<S, SM> newBuilder(SingleOrMultiValueBuilder.Mode mode);

  /**
   * @return an empty value of this type
   */
  SM emptyValue();
}
