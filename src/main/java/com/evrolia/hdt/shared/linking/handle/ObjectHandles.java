/*
 * Zero, one or several object handles share this base type, and a single ObjectHandle is itself an
 * ObjectHandles. The shared empty and unresolvable instances come from factories here. Builders
 * sort handles by ObjectHandle.compareTo and then collapse the result to the cheapest form.
 */
package com.evrolia.hdt.shared.linking.handle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValue;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;

import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;

/**
 * Zero, one or several object handles: empty, a single {@link ObjectHandle} or a
 * {@link MultiObjectHandle}.
 */
public abstract class ObjectHandles implements SingleOrMultiValue<ObjectHandle, MultiObjectHandle, ObjectHandles> {

	private static String tag;

	static {
		if (getTag() != null) {
			setTag("");
		}
	}

	/* **********************************************************
	 * Factory methods
	 */

	public static ObjectHandles empty() {
		// The instance lives in a separate holder class, so it is created when that class is first
		// used rather than when ObjectHandles is initialized.
		return EmptyObjectHandleHolder.EMPTY;
	}

	public static ObjectHandle unresolvable() {
		return ObjectHandle.UNRESOLVABLE;
	}

	ObjectHandles() {
	}

	@Override
	public ObjectHandles emptyValue() {
		return empty();
	}

	public ObjectHandles withoutUnresolvable() {
		// A single ObjectHandle overrides this to return itself unchanged.
		return without(unresolvable());
	}

	public abstract void collectResourceURIs(Consumer<? super URI> dest);

	/* **********************************************************
	 * Builder
	 */

	@Override
	public SingleOrMultiValueBuilder<ObjectHandle, ObjectHandles> newBuilder(SingleOrMultiValueBuilder.Mode mode) {
		// The natural order is ObjectHandle.compareTo, with objectId first; the finished list is
		// passed to fromList.
		return SingleOrMultiValueBuilder.newBuilder(mode, ImmutableSortedSet.naturalOrder(),
				ObjectHandles::fromList);
	}

	/**
	 * Zero values give the shared empty instance and one gives that handle itself, so a
	 * MultiObjectHandle built here always has at least two handles.
	 */
	private static ObjectHandles fromList(ImmutableList<ObjectHandle> values) {
		switch (values.size()) {
		case 0:
			return empty();
		case 1:
			return values.get(0);
		default:
			return new MultiObjectHandle(values);
		}
	}

	public static void setTag(String newTag) {
		tag = newTag;
	}

	public static String getTag() {
		return tag;
	}
}
