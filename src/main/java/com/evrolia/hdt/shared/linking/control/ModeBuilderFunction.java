package com.evrolia.hdt.shared.linking.control;

import java.util.function.Function;

/**
 * Lazily joins values with builders created for a fixed
 * {@link SingleOrMultiValueBuilder.Mode}.
 *
 * @param <SM> the resultant {@link SingleOrMultiValue}
 * @see SingleOrMultiValue#newBuilder(SingleOrMultiValueBuilder.Mode)
 */
class ModeBuilderFunction<SM extends SingleOrMultiValue<?, ?, SM>>
    extends
      SingleOrMultiValueBuilder.Lazy<SM>
    implements
      Function<SM, SingleOrMultiValueBuilder<?, SM>> {
  /**
   * Set only by the constructors, so every builder this creates uses the same mode.
   */
  private SingleOrMultiValueBuilder.Mode mode;

  /**
   * Convenience; sets the mode to {@link SingleOrMultiValueBuilder.Mode#Union}.
   */
  ModeBuilderFunction() {
    this(SingleOrMultiValueBuilder.Mode.Union);
  }

  /**
   * @param mode the mode to apply
   */
  ModeBuilderFunction(SingleOrMultiValueBuilder.Mode mode) {
    this.mode = mode;
  }

  @Override
  public SingleOrMultiValueBuilder<?, SM> apply(SM t) {
    // The builder comes from the value itself, so it fits that value's concrete type.
    return t.newBuilder(mode);
  }

  @Override
  protected Object join(Object left, SM right) {
    // Passing this as the selector keeps every step of the lazy join in the same mode.
    return SingleOrMultiValueBuilder.lazyJoin(left, right, this);
  }
}
