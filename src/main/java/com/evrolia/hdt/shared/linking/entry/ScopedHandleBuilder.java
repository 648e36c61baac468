/*
 * Builds an ObjectHandles value while keeping the ScopeSourceInfo annotations of the handles added
 * to it. Each add forwards the handles to a builder obtained from the previous value and records
 * their scope entries by handle. toValue then builds the plain result and annotates each handle
 * that has recorded entries again.
 */
package com.evrolia.hdt.shared.linking.entry;

import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueBuilder;
import com.evrolia.hdt.shared.linking.control.SingleOrMultiValueMapBuilder;
import com.evrolia.hdt.shared.linking.handle.AnnotatedObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Optional;

class ScopedHandleBuilder extends SingleOrMultiValueBuilder<ObjectHandle, ObjectHandles> {

	private final SingleOrMultiValueBuilder<?, ObjectHandles> handleBuilder;
	private final SingleOrMultiValueMapBuilder<ObjectHandle, SymbolTableEntries> entriesByHandle;

	ScopedHandleBuilder(ObjectHandles previous) {
		handleBuilder = previous.newBuilder();
		entriesByHandle = SingleOrMultiValueMapBuilder.builder();
	}

	@Override
	public ScopedHandleBuilder add(ObjectHandles value) {
		handleBuilder.add(value);
		for (ObjectHandle handle : value) {
			Optional<ScopeSourceInfo> data = AnnotatedObjectHandle.annotation(handle, ScopeSourceInfo.class);
			// Handles without a ScopeSourceInfo annotation are passed on but not recorded, so they
			// come out of toValue unchanged.
			data.ifPresent(scopeSourceInfo -> entriesByHandle.put(handle, scopeSourceInfo.entries()));
		}
		return this;
	}

	@Override
	public SingleOrMultiValueBuilder<ObjectHandle, ObjectHandles> add(ObjectHandle value) {
		handleBuilder.add(value);
		Optional<ScopeSourceInfo> data = AnnotatedObjectHandle.annotation(value, ScopeSourceInfo.class);
		data.ifPresent(scopeSourceInfo -> entriesByHandle.put(value, scopeSourceInfo.entries()));
		return this;
	}

	@Override
	public ObjectHandles toValue() {
		// Re-add annotations to add source info to handles
		ObjectHandles src = handleBuilder.toValue();
		var entries = entriesByHandle.build();
		ObjectHandles scoped = src.flatMap((handle) -> {
			// The lookup works for bare and annotated handles alike, because an
			// AnnotatedObjectHandle hashes and compares as the handle it wraps.
			SymbolTableEntries ste = entries.get(handle);
			return ste != null ? handle.annotated(ScopeSourceInfo.from(ste)) : handle;
		});
		return scoped;
	}

}
