package com.evrolia.hdt.shared.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class NullIgnoringArrayList<T> implements List<T> {

    private final List<T> items;

    public NullIgnoringArrayList() {
        this.items = new ArrayList<>();
    }

    public NullIgnoringArrayList(int initialCapacity) {
        this.items = new ArrayList<>(initialCapacity);
    }

    public NullIgnoringArrayList(Collection<? extends T> c) {
        this.items = new ArrayList<>();
        addAllNonNull(c);
    }

    @Override
    public void add(int index, T element) {
        if (element != null) {
            items.add(index, element);
        }
    }

    @Override
    public boolean add(T element) {
        if (element == null) {
            return false;
        }
        return items.add(element);
    }

    @Override
    public T set(int index, T element) {
        if (element == null) {
            return items.get(index);
        }
        return items.set(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        return addAllNonNull(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int currentIndex = index;
        int oldSize = size();
        for (T t : c) {
            if (t != null) {
                add(currentIndex++, t);
            }
        }
        int newSize = size();
        return newSize != oldSize;
    }

    private boolean addAllNonNull(Collection<? extends T> c) {
        boolean modified = false;
        for (T t : c) {
            modified |= add(t);
        }
        return modified;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || items.equals(o);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <U> U[] toArray(U[] a) {
        return items.toArray(a);
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return items.containsAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return items.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return items.retainAll(c);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public T remove(int index) {
        return items.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return items.lastIndexOf(o);
    }

    @Override
    public ListIterator<T> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        return items.listIterator(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return items.subList(fromIndex, toIndex);
    }
}
