/*
 * Pairs a small growable list, with initial capacity five, with a read index starting at zero.
 */
package com.evrolia.hdt.shared.linking;

import com.carrotsearch.hppc.ObjectArrayList;

class ObjectArrayBuffer<E> {
    final ObjectArrayList<E> list = new ObjectArrayList<E>(5);
    int index = 0;
}
