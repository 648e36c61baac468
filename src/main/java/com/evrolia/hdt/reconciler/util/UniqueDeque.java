package com.evrolia.hdt.reconciler.util;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * A first-in first-out queue that takes each element only once, also after it was taken out.
 */
public final class UniqueDeque<E> {

	private final ArrayDeque<E> queue = new ArrayDeque<>();
	private final Set<E> seen = new HashSet<>();

	/**
	 * @return true if the element was new and is now queued
	 */
	public boolean add(E element) {
		if (!seen.add(element)) {
			return false;
		}
		queue.addLast(element);
		return true;
	}

	/**
	 * @return the oldest queued element, or null if there is none
	 */
	public E poll() {
		return queue.pollFirst();
	}
}
