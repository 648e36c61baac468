/*
 * Collects single values into a Guava set builder and turns the de-duplicated elements into the
 * result through the value factory. The add methods feed the builder, and toValue builds it once
 * and then drops it, so no add or second toValue may follow. Subclasses can push final elements
 * through doAddAll just before calling toValue.
 */
package com.evrolia.hdt.shared.linking.control;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Function;

class SetValueBuilder<S extends SingleValue<S, ?, SM>, SM extends SingleOrMultiValue<S, ?, SM>>
    extends
      SingleOrMultiValueBuilder<S, SM> {
  // Cleared by toValue()
  private ImmutableSet.Builder<S> builder;
  /** Creates the resulting value from the collected elements. */
  private final Function<? super ImmutableList<S>, ? extends SM> valueFactory;

  SetValueBuilder(ImmutableSet.Builder<S> builder,
      Function<? super ImmutableList<S>, ? extends SM> valueFactory) {
    this.builder = builder;
    this.valueFactory = valueFactory;
  }

  @Override
  public SM toValue() {
    // The set keeps first-insertion order and drops duplicates, so adding a, b, a yields [a, b]; a
    // null factory result throws NullPointerException.
    var result = Objects.requireNonNull(valueFactory.apply(builder.build().asList()));

    builder = null;

    return result;
  }

  @Override
  public SingleOrMultiValueBuilder<S, SM> add(SM singleOrMultiValue) {
    // A single value is added directly, while any other value adds every element of its list.
    if (singleOrMultiValue.isSingleValue())
      builder.add(singleOrMultiValue.singleOrThrow());
    else
      builder.addAll(singleOrMultiValue.asList());

    return this;
  }

  @Override
  public SingleOrMultiValueBuilder<S, SM> add(S value) {
    builder.add(value);

    return this;
  }

  /**
   * Adds the given elements without going through the add overrides.
   */
  final void doAddAll(Collection<S> finalAdditions) {
    builder.addAll(finalAdditions);
  }
}
