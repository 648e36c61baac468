package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectLongHashMap;
import com.carrotsearch.hppc.ObjectStack;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;

import io.perfmark.TaskCloseable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public abstract class BinaryResourceSerializer extends BinaryDataWriter {

	/**
	 * The base URI of the resource. Every written {@link IndexedURI} must point into it.
	 */
	private final URI baseUri;
	/** Associates objects with their assigned IDs. */
	private final ObjectLongHashMap<EObject> objectIds;
	/**
	 * Assigned ID of one object that may not be closed yet. The ID of the {@link #currentObject} is stored.
	 */
	int recentId = -1;
	/** Object that the {@link #recentId} is associated with and that we push on the stack. */
	private EObject currentObject = null;

	/** Objects currently being worked upon. Parents are elements closer to the base of the stack. */
	final ObjectStack<SerializerWorkQueue> stackElements;

	/** Encoded message texts. */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\u000e';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 30;
					break;
				case 4:
					key = 88;
					break;
				case 5:
					key = 98;
					break;
				default:
					key = 79;
					break;
				}
				chars[j] = (char) (chars[j] ^ (18 ^ key));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// each part is preceded by its length
			if ((pos += partLength) < length) {
				partLength = data.charAt(pos);
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	protected BinaryResourceSerializer(OutputStream output, URI baseUri) {
		super(output);
		this.baseUri = baseUri;
		this.stackElements = new ObjectStack<>();
		this.objectIds = new ObjectLongHashMap<>();
	}

	public final ObjectFragmentIndex writeRootObjects(List<? extends EObject> objects) throws IOException {
		try (TaskCloseable pm = PerfMarkLogging.traceTask(STRINGS[1])) {
			doWriteRootObjects(objects);
			flush();
			return ObjectFragmentIndex.create(objectIds);
		}
	}

	protected void doWriteRootObjects(List<? extends EObject> objects) throws IOException {
		if (objects.isEmpty()) {
			// an empty list is written as -1
			writeCompressedInt(-1);
			return;
		}
		int i = 0;
		int last = objects.size();
		do {
			EObject root = objects.get(i);
			internalWriteContained(root, i == last - 1);
			do
				if (stackElements.isEmpty()) {
					if (recentId != -1) // the last acquired object was not closed yet
						done(currentObject, recentId);
					i++;
					break;
				} else {
					stackElements.peek().advance(this);
				}
			while (true);
		} while (i < last);
	}

	final void internalWriteContained(EObject object, boolean isLastRoot) throws IOException {
		acquireID(object);
		writeContained(object, isLastRoot);
	}

	protected abstract void writeContained(EObject object, boolean isLastRoot) throws IOException;

	/** Process the input elements. In depth first order. */
	protected final void writeContained(List<? extends EObject> objects) {
		openElement().add(objects);
	}

	/** Process the input element. */
	protected final void writeContained(EObject parent) {
		openElement().add(parent);
	}

	private SerializerWorkQueue openElement() {
		SerializerWorkQueue nextParent;
		if (recentId != -1) {
			// push the current element to the stack
			stackElements.ensureCapacity(stackElements.size() + 1);
			nextParent = (SerializerWorkQueue) stackElements.buffer[stackElements.elementsCount];
			if (nextParent == null) {
				// this stack slot has not been used yet
				nextParent = new SerializerWorkQueue();
				stackElements.buffer[stackElements.elementsCount] = nextParent;
			}
			nextParent.init(currentObject, recentId);
			stackElements.elementsCount++;
			recentId = -1;
		} else {
			// fetch the 'parent' element
			nextParent = stackElements.peek();
		}
		return nextParent;
	}

	protected final int id(EObject object) {
		int index = (int) objectIds.getOrDefault(object, -1L);
		if (index == -1) {
			throw new AssertionError(STRINGS[0]);
		}
		return index;
	}

	protected void acquireID(EObject object) {
		if (recentId != -1) {
			done(currentObject, recentId);
		}
		currentObject = object;
		recentId = objectIds.size();
		if (!objectIds.putIfAbsent(object, recentId)) {
			throw new AssertionError(STRINGS[2]);
		}
	}

	protected void done(EObject object, int id) {
		long value = id | (long) (objectIds.size() - 1) << 32;
		objectIds.put(object, value);
	}

	protected final void writeURI(URI uri) throws IOException {
		// must point into this resource
		assert baseUri.equals(uri.trimFragment());
		assert uri instanceof IndexedURI;
		IndexedURI iUri = (IndexedURI) uri;
		writeURIFragment(iUri.index(), iUri.position(), iUri.rawIdentifier());
	}

	protected void writeURIFragment(int index, int fragmentPosition, String fragmentIdentifier) throws IOException {
		writeCompressedInt(index);
		doWriteCompressedInt(fragmentPosition);
		writeString(fragmentIdentifier);
	}

	protected final void writeStringList(List<String> values) throws IOException {
		writeCompressedInt(values.size());
		for (@SuppressWarnings("null") String value : values) {
			writeString(value);
		}
	}

}
