package com.evrolia.hdt.shared.linking.control;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Optional;
import java.util.function.Function;

import org.jspecify.nullness.Nullable;

/**
 * Grows a {@link SingleOrMultiValue} from single and multiple values, folding them according to a {@link Mode}.
 *
 * @param <S> the single value type
 * @param <SM> the resulting value type
 */
public abstract class SingleOrMultiValueBuilder<S extends SingleValue<S, ?, SM>, SM extends SingleOrMultiValue<S, ?, SM>> {

  /** How the added values are folded. */
  public enum Mode {
    /** All elements of all added values. */
    Union,
    /** The elements that every added value holds. */
    Intersection,
    /** The elements of the first added value that no later value holds. */
    Difference
  }

  public abstract SingleOrMultiValueBuilder<S, SM> add(SM singleOrMultiValue);

  public abstract SingleOrMultiValueBuilder<S, SM> add(S value);

  /** @return the folded value; the builder can't be used afterwards */
  public abstract SM toValue();

  /**
   * Returns a builder that collects the elements into {@code builder} and creates the result from the collected list
   * with {@code valueFactory}.
   */
  public static <S extends SingleValue<S, ?, SM>, SM extends SingleOrMultiValue<S, ?, SM>> SingleOrMultiValueBuilder<S, SM> newBuilder(
      Mode mode, ImmutableSet.Builder<S> builder, Function<? super ImmutableList<S>, ? extends SM> valueFactory) {
    switch (mode) {
      case Intersection:
        return new FilteringSetBuilder<>(builder, valueFactory, false);
      case Difference:
        return new FilteringSetBuilder<>(builder, valueFactory, true);
      default:
        return new SetValueBuilder<>(builder, valueFactory);
    }
  }

  /** Returns a lazy builder that unions the added values. */
  public static <SM extends SingleOrMultiValue<?, ?, SM>> Lazy<SM> newLazyUnionBuilder() {
    return new ModeBuilderFunction<>();
  }

  /**
   * Joins {@code right} to the lazily built value {@code left}: {@code null} (nothing yet), a value, or a builder. A
   * builder is created by {@code modeSelector} from the first value only when a second value comes.
   *
   * @return the value or builder that holds both
   */
  public static <SM extends SingleOrMultiValue<?, ?, SM>> Object lazyJoin(@Nullable Object left, SM right,
      Function<? super SM, ? extends SingleOrMultiValueBuilder<?, SM>> modeSelector) {
    if (left == null)
      return right;
    if (left instanceof SingleOrMultiValueBuilder) {
      ((SingleOrMultiValueBuilder<?, SM>) left).add(right);
      return left;
    }
    SM first = (SM) left;
    SingleOrMultiValueBuilder<?, SM> builder = modeSelector.apply(first);
    builder.add(first);
    builder.add(right);
    return builder;
  }

  /** Like {@link #lazyJoin}, for callers that hold the values untyped. */
  public static <SM extends SingleOrMultiValue<?, ?, SM>> Object unsafeLazyUnion(@Nullable Object left, Object right,
      Function<? super SM, ? extends SingleOrMultiValueBuilder<?, SM>> modeSelector) {
    return lazyJoin(left, (SM) right, modeSelector);
  }

  /** Finishes a value or builder returned by {@link #lazyJoin}. */
  public static <SM extends SingleOrMultiValue<?, ?, SM>> SM unsafeToValue(Object valueOrBuilder) {
    if (valueOrBuilder instanceof SingleOrMultiValueBuilder)
      return ((SingleOrMultiValueBuilder<?, SM>) valueOrBuilder).toValue();
    return (SM) valueOrBuilder;
  }

  /**
   * Folds values without creating a builder while at most one value was added.
   *
   * @param <SM> the resulting value type
   */
  public abstract static class Lazy<SM extends SingleOrMultiValue<?, ?, SM>> {
    /** {@code null}, the only value added so far, or a builder. */
    private @Nullable Object state;

    /** Adds a value; {@code null} is ignored. */
    public Lazy<SM> add(@Nullable SM value) {
      if (value != null)
        state = join(state, value);
      return this;
    }

    /** Joins {@code right} to {@code left}, see {@link SingleOrMultiValueBuilder#lazyJoin}. */
    protected abstract Object join(@Nullable Object left, SM right);

    /** @return the folded value, empty when nothing was added */
    public Optional<SM> toValue() {
      return Optional.ofNullable(state).map(SingleOrMultiValueBuilder::<SM>unsafeToValue);
    }
  }
}
