package com.evrolia.hdt.shared.linking.control;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Objects;
import java.util.Optional;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

/**
 * The type representing <i>a single</i> value.
 * <p>
 * A {@link SingleValue} is a {@link SingleOrMultiValue} with a
 * {@link SingleOrMultiValue#cardinality() cardinality} of 1 whose only value
 * is itself.
 * </p>
 */
public interface SingleValue<
        S extends SingleValue<S, M, SM>,
        M extends MultiValue<S, M, SM>,
        SM extends SingleOrMultiValue<S, M, SM>
    >
    extends SingleOrMultiValue<S, M, SM> {
  /**
   * @return 1, as {@link SingleValue} has exactly one value.
   * @see SingleOrMultiValue#cardinality()
   */
  @Override
  @SuppressWarnings("null")
  default int cardinality() {
    // Constant, so no list is built just to count.
    return 1;
  }

  /**
   * @see SingleOrMultiValue#singleOrNull()
   */
  @Override
  default S singleOrNull() {
    // Never null for a single value, since singleOrThrow() returns this.
    return singleOrThrow();
  }

  /**
   * @return {@code this}
   * @see SingleOrMultiValue#singleOrThrow()
   */
  @SuppressWarnings("null")
  @Override
  default S singleOrThrow() {
    return (S) this;
  }

  /**
   * @see SingleValue#singleOrThrow()
   */
  @SuppressWarnings("null")
  @Override
  default S singleOr(S supplied) {
    // The fallback is ignored because a single value always exists.
    return singleOrThrow();
  }

  /**
   * @see SingleValue#singleOrThrow()
   */
  @Override
  default S singleOrGet(Supplier<? extends S> supplier) {
    // The supplier is never called.
    return singleOrThrow();
  }

  /**
   * @return this {@link SingleOrMultiValue}'s single value
   * @see SingleValue#singleOrThrow()
   */
  @SuppressWarnings("null")
  @Override
  default S firstOrNull() {
    return singleOrThrow();
  }

  /**
   * @return this {@link SingleOrMultiValue}'s single value
   * @see SingleValue#firstOrNull()
   */
  @SuppressWarnings("null")
  @Override
  default S firstOr(S supplied) {
    return singleOrThrow();
  }

  /**
   * @return this {@link SingleOrMultiValue}'s single value
   * @see SingleValue#firstOrNull()
   */
  @Override
  default S firstOrGet(Supplier<? extends S> supplier) {
    return singleOrThrow();
  }

  /**
   * @return this {@link SingleOrMultiValue}'s single value
   * @see SingleValue#firstOrNull()
   */
  @Override
  default S firstOrThrow() {
    return singleOrThrow();
  }

  @Override
  @SuppressWarnings("null")
  default ImmutableList<S> asList() {
    // A one-element list holding the value itself.
    return ImmutableList.of(singleOrNull());
  }

  @Override
  default void forEach(Consumer<? super S> consumer) {
    // The consumer is called exactly once.
    consumer.accept(singleOrNull());
  }

  @Override
  default StreamEx<S> stream() {
    // Size 1 is exact. Spliterators.spliterator also reports SIZED and SUBSIZED for a known size.
    return StreamEx.of(
        Spliterators.spliterator(
            iterator(),
            1,
            // Exactly one element, ordered, non-null and immutable
            Spliterator.ORDERED
                | Spliterator.NONNULL
                | Spliterator.IMMUTABLE));
  }

  @Override
  default UnmodifiableIterator<S> iterator() {
    // A new iterator on each call, so every iteration yields the value again.
    return new SingleValueIterator(this);
  }

  @Override
  default boolean isMultiValue() {
    return false;
  }

  @Override
  default boolean isSingleValue() {
    return true;
  }

  @Override
  @SuppressWarnings("null")
  default SM filter(Predicate<? super S> predicate) {
    var singleOrThrow = singleOrThrow();
    // The result is either this instance or the empty value; no builder is used.
    return predicate.test(singleOrThrow) ? (SM) singleOrThrow : emptyValue();
  }

  @Override
  default SM flatMap(Function<? super S, ? extends SM> fn) {
    // A null result maps to the empty value
    return Objects.requireNonNullElseGet(fn.apply(singleOrThrow()), this::emptyValue);
  }

  @Override
  default <Result extends SingleOrMultiValue<?, ?, Result>> Optional<Result> tryFlatMap(
      Function<? super S, ? extends Result> fn) {
    // A null result from fn becomes Optional.empty() instead of an empty value.
    return Optional.ofNullable(fn.apply(singleOrThrow()));
  }

  @SuppressWarnings("null")
  @Override
  default boolean intersects(SM other) {
    // Two single values intersect only when they are equal
    return other.isSingleValue() ? equals(other)
        : other.intersects((SM) this);
  }

  @Override
  default SM union(SM other) {
    // If other already contains this value, other is returned unchanged. The super call does not
    // swap back, because this is a single value.
    return other.intersects((SM) this) ? other : SingleOrMultiValue.super.union(other);
  }

  @Override
  default SM intersect(SM other) {
    // The result is this value or empty, never a new multi value.
    return other.intersects((SM) this) ? (SM) this : emptyValue();
  }

  @Override
  default SM without(SM other) {
    // Removing is decided by membership alone, without a builder.
    return other.intersects((SM) this) ? emptyValue() : (SM) this;
  }
}
