package com.evrolia.hdt.shared.linking.control;

import com.google.common.collect.UnmodifiableIterator;

import java.util.NoSuchElementException;

/**
 * Iterator over the only value of a {@link SingleValue}.
 */
class SingleValueIterator
    extends UnmodifiableIterator {
  /**
   * One pass only: set on the first next() and never reset.
   */
  boolean consumed = false;
  /** The {@link SingleValue} being iterated. */
  final SingleValue singleValue;

  /**
   * @param singleValue the value to iterate
   */
  SingleValueIterator(SingleValue singleValue) {
    this.singleValue = singleValue;
  }

  @Override
  public boolean hasNext() {
    return !consumed;
  }

  /**
   * Returns the {@link SingleValue}'s single value the first time it is called.
   *
   * @throws NoSuchElementException if the value was already
   *           {@link #consumed consumed}.
   */
  @Override
  public SingleValue next() {
    if (!consumed) {
      consumed = true;
      // Returns the wrapped value; for a SingleValue that is itself by default.
      return singleValue.singleOrNull();
    }

    // A second call breaks the Iterator contract, so it throws.
    throw new NoSuchElementException();
  }
}
