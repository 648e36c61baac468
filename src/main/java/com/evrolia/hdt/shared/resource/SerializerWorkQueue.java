/*
 * Writes the contained children of one object, one per advance call. Queued single values are
 * written with the end-of-list flag false, and list elements are written in order with the flag
 * set on each list's last element. Once nothing is left, the object is reported done and its stack
 * entry is dropped.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectArrayDeque;

import java.io.IOException;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Holds the work in progress for {@link BinaryResourceSerializer}.
 */
final class SerializerWorkQueue {

	final ObjectArrayDeque<Object> objectsAndLists;

	EObject obj;
	int id;
	List<? extends EObject> current;
	/**
	 * Index of the next element of current to write, or -1 when no list is in progress.
	 */
	int elementIndex;

	SerializerWorkQueue() {
		objectsAndLists = new ObjectArrayDeque<>();
	}

	void init(EObject obj, int id) {
		this.obj = obj;
		this.id = id;
		current = null;
		elementIndex = -1;
	}

	void advance(BinaryResourceSerializer serializer) throws IOException {
		if (elementIndex >= 0) {
			EObject value = current.get(elementIndex);
			boolean endOfList = ++elementIndex == current.size();
			if (endOfList) {
				elementIndex = -1;
				current = null;
			}
			serializer.internalWriteContained(value, endOfList);
		} else if (!objectsAndLists.isEmpty()) {
			Object first = objectsAndLists.removeFirst();
			if (first instanceof List) {
				List<EObject> list = (List<EObject>) first;
				EObject value = list.get(0);
				// The first element is written now, so the next is at 1; e.g. a three-element list
				// then needs two more calls, the last flagged as end of list.
				boolean endOfList = (elementIndex = 1) == list.size();
				if (endOfList) {
					elementIndex = -1;
				} else {
					current = list;
				}
				serializer.internalWriteContained(value, endOfList);

			} else {
				serializer.internalWriteContained((EObject) first, false);
			}
		} else {
			serializer.done(obj, id);
			serializer.stackElements.elementsCount--;
		}
	}

	void add(EObject value) {
		assert value != null;
		objectsAndLists.addLast(value);
	}

	void add(List<? extends EObject> values) {
		assert !values.isEmpty();

		if (objectsAndLists.isEmpty() && elementIndex == -1) {
			elementIndex = 0;
			current = values;
		} else {
			objectsAndLists.addLast(values);
		}
	}
}
