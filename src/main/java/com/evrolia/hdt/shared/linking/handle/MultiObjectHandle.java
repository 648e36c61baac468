/*
 * Holds any number of object handles in an immutable list and answers the ObjectHandles queries
 * over that list. Display and first-element picks sort with the pretty comparator, while equality
 * and hashing follow list order. It also keeps a static mode integer, reset to 0 when the class
 * loads, from which modeMask derives a flag value.
 */
package com.evrolia.hdt.shared.linking.handle;

import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.shared.linking.control.MultiValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.jspecify.nullness.Nullable;

/**
* A variable number of handles.
*/
public final class MultiObjectHandle extends ObjectHandles
		implements MultiValue<ObjectHandle, MultiObjectHandle, ObjectHandles> {

	private final ImmutableList<ObjectHandle> handles;
	private static int mode;
	private static final String[] STRINGS;

	static {
		// Decodes the string table
		String[] strings = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\r';
		setMode(0);
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 104;
					break;
				case 4:
					key = 125;
					break;
				case 5:
					key = 80;
					break;
				default:
					key = 121;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (97 ^ key));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(offset);
		}
		STRINGS = strings;
	}

	MultiObjectHandle(ImmutableList<ObjectHandle> handles) {
		// Null is refused with a message from the string table; an empty list is allowed and
		// prints in its own empty form.
		if (handles == null) {
			throw new NullPointerException(STRINGS[1]);
		}
		this.handles = handles;
	}

	@Override
	public ImmutableList<ObjectHandle> asList() {
		return handles;
	}

	@Override
	public void collectResourceURIs(Consumer<? super URI> consumer) {
		for (ObjectHandle handle : handles) {
			handle.collectResourceURIs(consumer);
		}
	}

	@Override
	public ImmutableList<ObjectHandle> asSortedList() {
		return ImmutableList.sortedCopyOf(ObjectHandle.prettyComparator(), handles);
	}

	@Override
	@Nullable
	public ObjectHandle firstOrNull() {
		if (!isEmpty()) {
			// The smallest handle under the pretty comparator is picked, not the first in list
			// order, so it matches the head of asSortedList.
			return Collections.min(asList(), ObjectHandle.prettyComparator());
		}
		return null;
	}

	@Override
	public boolean intersects(ObjectHandles object) {
		return MultiValue.sortedIntersects(asList(), object.asList(), Comparator.naturalOrder());
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof MultiObjectHandle h) {
			// Two instances holding the same handles in a different order are not equal, because
			// list equality depends on order.
			return handles.equals(h.asList());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return handles.hashCode();
	}

	@Override
	public String toString() {
		if (!isEmpty()) {
			return STRINGS[2] + asSortedList() + "";
		}
		return STRINGS[0];
	}

	/**
	 * The mode is one static value shared by all instances and all callers, and it is set without
	 * synchronization.
	 */
	public static void setMode(int mode) {
		MultiObjectHandle.mode = mode;
	}

	public static int getMode() {
		return mode;
	}
	public static int modeMask() {
		// Mode 0 yields 64; any other mode, for example 1, yields 0.
		if (getMode() == 0) {
			return 64;
		}
		return 0;
	}
}
