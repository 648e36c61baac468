/*
 * Reads the contained children of one object, one child per advance call, driven by a queue of
 * feature ids and lists filled through add. Each child read is held as pending and stored on the
 * object or list only at the start of the next advance. When the queue is empty, the call stores
 * the last pending child, records the object's id and drops this entry from the loader's stack.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectArrayDeque;
import com.carrotsearch.hppc.ObjectArrayList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreEList;

/**
 * Holds the work in progress for {@link BinaryResourceDeserializer}.
 */
class DeserializerWorkQueue {

	/**
	 * Integers stand for single-valued features and lists for containment lists; advance tells
	 * them apart by type.
	 */
	final ObjectArrayDeque<Object> featuresAndLists;
	InternalEObject obj;
	int id;
	EcoreEList<EObject> current;
	/**
	 * Start of the current list's elements in the loader's shared buffer, or -1 when none are
	 * being collected.
	 */
	int bufferIndex;
	Object pendingArrayOrObject;

	DeserializerWorkQueue() {
		bufferIndex = -1;
		featuresAndLists = new ObjectArrayDeque<>();
	}

	DeserializerWorkQueue init(EObject obj, int id) {
		bufferIndex = -1;
		this.obj = (InternalEObject) obj;
		this.id = id;
		return this;
	}

	void advance(BinaryResourceDeserializer loader) throws IOException {
		if (pendingArrayOrObject != null) {
			flushPending();
		}
		if (current != null) {
			/*
			 * The elements of the current list are collected in the shared
			 * object buffer, starting at bufferIndex, until the last element
			 * has been read.
			 */
			ObjectArrayList<EObject> buffer = loader.objectBuffer;
			int toIndex = buffer.elementsCount;
			if (bufferIndex == -1) {
				bufferIndex = toIndex;
			}
			// The lowest bit marks the last element of a list.
			int flags = loader.readCompressedInt();
			EObject selected = loader.readNext(flags >> 1);
			if ((flags & 1) != 0) {
				// Nothing was collected before this last element, as with a one-element list that
				// became current through add, so no buffer range is copied.
				if (bufferIndex == toIndex) {
					pendingArrayOrObject = new InternalEObject[] { (InternalEObject) selected };
					bufferIndex = -1;
					return;
				}

				buffer.add(selected);

				// The collected elements are set on the list on the next
				// advance.
				pendingArrayOrObject = Arrays.copyOfRange(buffer.buffer,
						bufferIndex, toIndex + 1, InternalEObject[].class);

				// Drop the collected elements from the buffer.
				buffer.elementsCount = bufferIndex;

				bufferIndex = -1;
			} else {
				loader.objectBuffer.add(selected);
			}
			return;
		} else if (!featuresAndLists.isEmpty()) {
			Object first = featuresAndLists.removeFirst();
			int flags = loader.readCompressedInt();
			EObject selected = loader.readNext(flags >> 1);
			if (first instanceof Integer) {
				pendingFeatureId = (Integer) first;
				pendingArrayOrObject = selected;
				return;
			}
			current = (EcoreEList<EObject>) first;
			if ((flags & 1) != 0) {
				pendingArrayOrObject = new InternalEObject[] { (InternalEObject) selected };
				return;
			}

			ObjectArrayList<EObject> buffer = loader.objectBuffer;
			bufferIndex = buffer.elementsCount;
			buffer.add(selected);
			return;
		}
		// Queue drained and the last pending value stored above, so the object is finished.
		loader.recordObjectIndex(id);
		loader.stackElements.elementsCount--;
	}

	private void flushPending() {
		if (pendingArrayOrObject instanceof InternalEObject[]) {
			InternalEObject[] elements = (InternalEObject[]) pendingArrayOrObject;
			current.setData(elements.length, elements);
			// Each list element's container feature is stored as -1 - featureID, e.g. feature 3
			// becomes -4.
			int featureID = -1 - current.getFeatureID();
			InternalEObject notifier = (InternalEObject) current.getNotifier();
			for (InternalEObject contained : elements) {
				contained.eBasicSetContainer(notifier, featureID, null);
			}
			current = null;
			pendingArrayOrObject = null;
		} else {
			obj.eSet(pendingFeatureId, pendingArrayOrObject);
			pendingFeatureId = -1;
			pendingArrayOrObject = null;
		}
	}

	int pendingFeatureId = -1;

	void add(int featureID) {
		featuresAndLists.addLast(featureID);
	}

	void add(List<? extends EObject> values) {
		// With nothing queued and no list in progress, the list becomes current at once, and the
		// next advance starts a fresh buffer range for its first element.
		if (featuresAndLists.isEmpty() && current == null) {
			current = (EcoreEList<EObject>) values;
		} else {
			featuresAndLists.addLast(values);
		}
	}
}
