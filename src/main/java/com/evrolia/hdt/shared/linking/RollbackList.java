/*
 * Keeps one buffer per thread. add appends to it, commit marks its current length, and rollBack
 * truncates it back to that mark. committed() streams every thread's elements up to each thread's
 * mark.
 */
package com.evrolia.hdt.shared.linking;

import one.util.streamex.StreamEx;

class RollbackList<E> extends PerThreadHolder<ObjectArrayBuffer<E>> {

    StreamEx<E> committed() {
        // Reads the backing array only up to the committed index, so elements added after the last
        // commit are excluded.
        return all().flatMap(holder -> StreamEx.of((E[]) holder.list.buffer, 0, holder.index));
    }

    void commit() {
        ObjectArrayBuffer<E> holder = current();
        holder.index = holder.list.elementsCount;
    }

    void rollBack() {
        ObjectArrayBuffer<E> holder = current();
        holder.list.elementsCount = holder.index;
    }

    void add(E element) {
        current().list.add(element);
    }

    @Override
    protected ObjectArrayBuffer<E> initValue(Thread t) {
        return new ObjectArrayBuffer<>();
    }
}
