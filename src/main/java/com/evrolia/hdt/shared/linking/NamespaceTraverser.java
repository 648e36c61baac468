/*
 * Callback for walking namespaces, where enter and leave bracket a range with its contribution
 * index. declaration reports each declared handle together with its namespace symbol, which may be
 * null.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.annotations.VisibleForTesting;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import org.jspecify.nullness.Nullable;

@VisibleForTesting
public interface NamespaceTraverser {
  void enter(int begin, int end, int contributionIndex);

  void declaration(@Nullable Symbol namespace, ObjectHandle declaration);

  void leave(int begin, int end, int contributionIndex);
}
