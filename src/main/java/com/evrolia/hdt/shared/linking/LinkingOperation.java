/*
 * Turns a plain run step into a transactional operation by running it and then committing the
 * builder.
 */
package com.evrolia.hdt.shared.linking;

public interface LinkingOperation extends TransactionalOperation {

  @Override
  default void tryRunAndCommit(ResourceLinkingBuilder2 builder) {
    run(builder);
    builder.commit();
  }

  void run(LinkingBuilder obj);
}
