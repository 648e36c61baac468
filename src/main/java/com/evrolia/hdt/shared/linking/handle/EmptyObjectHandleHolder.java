/*
 * Holds the one shared empty ObjectHandles value, a MultiObjectHandle over an empty immutable
 * list.
 */
package com.evrolia.hdt.shared.linking.handle;

import com.google.common.collect.ImmutableList;

final class EmptyObjectHandleHolder {

	final static ObjectHandles EMPTY = new MultiObjectHandle(ImmutableList.of());

	private EmptyObjectHandleHolder() {
		// don't instantiate
	}
}
