/*
 * Integer-offset annotation whose equality and hash depend only on the offset; install attaches
 * one annotation for a position to every handle in a non-empty ObjectHandles and returns the
 * annotated result.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

class OffsetAnnotation {
	private static final String prefix = "".intern();
	final int offset;
	OffsetAnnotation(int offset) {
		this.offset = offset;
	}
	@Override
	public int hashCode() {
		return offset;
	}
	@Override
	public boolean equals(Object o) {
		if (o != this) {
			// Exact class comparison keeps subclasses unequal to this class.
			if (o == null || o.getClass() != OffsetAnnotation.class || offset != ((OffsetAnnotation)o).offset) {
				return false;
			}
		}
		return true;
	}
	@Override
	public String toString() {
		return new StringBuilder().append(prefix).append(offset).append("").toString();
	}
	static public ObjectHandles install(ObjectHandles handles, int position) {
		if (handles == null || handles.isEmpty()) {
			return handles;
		}
		var annotate = new OffsetAnnotation(position);
		return handles.isSingleValue() ? handles.singleOrThrow().annotated(annotate) : handles.flatMap(handle->{
			return handle.annotated(annotate);
		});
	}
}
