/*
 * Immutable position in the hierarchy kept as a chain of integer indexes, each node linking to its
 * parent and ending at ROOT. asList and toString walk from the node back to the root and reverse,
 * while equals and hashCode compare the whole chain recursively, so two separately built paths
 * with the same indexes are equal.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.Constant;

import java.util.List;

import org.eclipse.collections.impl.list.mutable.primitive.IntArrayList;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend.lib.annotations.EqualsHashCode;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

@EqualsHashCode
@Accessors
public final class Path {

  /**
   * The only node without a parent; its index 0 is why every path's list starts with 0.
   */
  public static final Path ROOT = new Path(null, 0);

  private final Path parent;
  private final int currentIndex;

  private Path(Path parent, int currentIndex) {
    this.parent = parent;
    this.currentIndex = currentIndex;
  }

  /**
   * Returns a new node and leaves this one unchanged; for example ROOT.child(3).child(1) lists as
   * [0, 3, 1].
   */
  public Path child(int index) {
    Preconditions.checkNotNull(index);
    return new Path(this, index);
  }

  @Override
  public String toString() {
    // For example the path [0, 3, 1] prints as "0,3,1".
    return IterableExtensions.join(this.asList(), ",");
  }

  /**
   * Indexes are added from the leaf up to the root, so reversing puts the root's 0 first; the
   * returned list is fixed-size.
   */
  public List<Integer> asList() {
    IntArrayList indexes = new IntArrayList();
    Path iterator = this;
    do {
      indexes.add(iterator.currentIndex);
      iterator = iterator.parent;
    } while (iterator != null);
    indexes.reverseThis();
    return Ints.asList(indexes.toArray());
  }

  /**
   * The first index stands for ROOT and must be 0, else IllegalArgumentException; for example
   * of(0, 2, 5) equals ROOT.child(2).child(5), and of(0) returns ROOT itself.
   */
  public static Path of(int... indexes) {
    int length = indexes.length;
    boolean flag = HierarchyQueryContext.stateFlag;
    Preconditions.checkArgument(length > 0);
    Preconditions.checkArgument(indexes[0] == 0);
    List<Integer> remainingIndexes = Ints.asList(indexes).subList(1, indexes.length);
    Path path = ROOT;
    if (flag) {
      Constant.stateCounter++;
    }
    for (int index : remainingIndexes) {
      path = new Path(path, index);
    }
    return path;
  }

  @Override
  @Pure
  public boolean equals(Object obj) {
    // The parent chains are compared recursively, so the cost grows with path depth.
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    Path other = (Path) obj;
    if (this.parent == null) {
      if (other.parent != null) {
        return false;
      }
    } else if (!this.parent.equals(other.parent)) {
      return false;
    }
    if (other.currentIndex != this.currentIndex) {
      return false;
    }
    return true;
  }

  @Override
  @Pure
  public int hashCode() {
    // For example ROOT hashes to 31 * (31 * 1 + 0) + 0 = 961, and ROOT.child(2) to 31 * (31 + 961)
    // + 2 = 30754.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.parent == null) ? 0 : this.parent.hashCode());
    return prime * result + this.currentIndex;
  }

  @Pure
  public Path getParent() {
    return this.parent;
  }

  @Pure
  public int getCurrentIndex() {
    return this.currentIndex;
  }

}
