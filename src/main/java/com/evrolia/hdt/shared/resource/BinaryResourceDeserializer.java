/*
 * Rebuilds EMF objects from a byte array: a subclass's readNext decodes one object per content
 * type and registers it, while nested contents are queued on a stack of DeserializerWorkQueue
 * frames that readRootObjects drains after each root. Registration order gives each object its id,
 * objectIndexById maps ids to positions in registeredObjects, and readURI stores proxy URIs by
 * their encoded id.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.IntArrayList;
import com.carrotsearch.hppc.ObjectArrayList;
import com.carrotsearch.hppc.ObjectLongHashMap;
import com.carrotsearch.hppc.ObjectStack;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;

import io.perfmark.TaskCloseable;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public abstract class BinaryResourceDeserializer extends BinaryDataReader {

	private final URI baseUri;
	protected int recentId = -1;
	protected EObject recentObject = null;
	final ObjectStack<DeserializerWorkQueue> stackElements;

	private final ObjectArrayList<EObject> registeredObjects;
	private final IntArrayList objectIndexById;

	final ObjectArrayList<EObject> objectBuffer;
	final ObjectArrayList<IndexedURI> proxyURIs;

	private static final String traceTaskName = "";

	protected BinaryResourceDeserializer(byte[] array, final URI baseUri) {
		super(array);
		this.baseUri = baseUri;
		this.stackElements = new ObjectStack<>();

		this.registeredObjects = new ObjectArrayList<>();
		this.objectIndexById = new IntArrayList();
		this.objectBuffer = new ObjectArrayList<>();
		this.proxyURIs = new ObjectArrayList<>();
		this.proxyURIs.buffer = IndexedURI.EMPTY_ARRAY;
	}

	final ObjectFragmentIndex readRootObjects(final List<EObject> result) throws IOException {
		try (TaskCloseable tc = PerfMarkLogging.traceTask(traceTaskName)) {
			int packedInt = readCompressedInt();
			// A leading -1 means the stream has no roots, so an empty index is returned.
			if (packedInt == -1) {
				return ObjectFragmentIndex.create(new ObjectLongHashMap<>());
			}
			do {
				// Each packed int carries the content type in its upper bits and a last-root flag
				// in bit 0; for example, 5 gives content type 2 with the last-root flag set.
				final EObject rootElement = readNext(packedInt >> 1);
				do {
					if (stackElements.isEmpty()) {
						result.add(rootElement);
						if ((packedInt & 1) != 0) {
							if (recentId != -1) {
								recordObjectIndex(recentId);
							}
							// Trimming makes the buffer length equal the size, so the list made
							// from the buffer has no empty trailing slots.
							registeredObjects.trimToSize();
							return ObjectFragmentIndex.create((List<EObject>) (List<?>) Arrays.asList(registeredObjects.buffer), objectIndexById);
						}
						packedInt = readCompressedInt();
						break;
					}

					// Advancing the top frame reads further nested objects; the root is only
					// complete when the stack is empty.
					stackElements.peek().advance(this);

				} while (true);
			} while (true);
		}
	}

	protected void attachAdditionalData(final ResourceWithIdCacheAndLexicalInformation resource) {
		assertDrained();
	}

	protected final void readContained(final List<? extends EObject> list) {
		containerFrame().add(list);
	}

	protected final void readContained(final int id) {
		containerFrame().add(id);
	}

	private DeserializerWorkQueue containerFrame() {
		final DeserializerWorkQueue prevFrame;
		// With no freshly registered object pending, the current top frame is the container;
		// otherwise the pending object becomes the container of a newly pushed frame.
		if (recentId == -1) {
			prevFrame = stackElements.peek();
		} else {
			stackElements.ensureCapacity(stackElements.size() + 1);
			// Reuses a frame object left in the buffer past the stack top, allocating only when
			// that slot is empty.
			DeserializerWorkQueue stackElement = (DeserializerWorkQueue) stackElements.buffer[stackElements.elementsCount];
			if (stackElement == null) {
				stackElement = new DeserializerWorkQueue();
				stackElements.buffer[stackElements.elementsCount] = stackElement;
			}
			prevFrame = stackElement;
			prevFrame.init(recentObject, recentId);
			stackElements.elementsCount++;

			// Clearing the pending id makes later calls for the same container reuse this frame
			// instead of pushing another.
			recentId = -1;
		}
		return prevFrame;
	}

	protected EObject object(final int id) {
		return registeredObjects.get(id);
	}

	protected void register(final EObject object) {
		// Records the previous pending object's index before it is replaced.
		if (recentId != -1) {
			recordObjectIndex(recentId);
		}
		recentId = registeredObjects.size();
		recentObject = object;
		registeredObjects.add(object);
	}

	final void recordObjectIndex(final int id) {
		if (objectIndexById.size() <= id) {
			objectIndexById.resize(id + 1);
		}
		// Maps the id to the position of the most recently registered object; for example, after A
		// (id 0) is registered, registering B calls this with 0 and stores 0.
		objectIndexById.set(id, registeredObjects.size() - 1);
	}

	protected abstract EObject readNext(int contentType) throws IOException;

	protected URI readURI() {
		final int id = this.readCompressedInt();
		final int container = this.readCompressedInt();
		final String fragment = this.readString();
		final IndexedURI uri = IndexedURI.create(baseUri, id, container, fragment);
		// Each URI is placed at the slot given by its encoded id, growing the buffer as needed.
		this.proxyURIs.ensureCapacity(id + 1);
		this.proxyURIs.buffer[id] = uri;
		this.proxyURIs.elementsCount++;
		return uri;
	}

	protected final void readStringList(final List<String> list) {
		final String[] result = new String[readCompressedInt()];
		for (int i = 0, len = result.length; i < len; i++) {
			result[i] = readString();
		}
		((BasicEList<String>) list).setData(result.length, result);
	}
}
