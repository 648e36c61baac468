/*
 * Immutable concrete handle that stores a resource URI, an encoded id, and an optional symbol and
 * EClass. Its hash is computed once in the constructor from the same parts that equals compares.
 */
package com.evrolia.hdt.shared.linking.handle;

import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.jspecify.nullness.Nullable;

final class RawObjectHandle extends ObjectHandle {

	private final URI uri;
	private final long encoded;
	private final @Nullable Symbol symbolRef;
	private final @Nullable EClass classRef;
	private final int cachedHash;

	RawObjectHandle(URI uri, long encoded, @Nullable Symbol symbolRef, @Nullable EClass classRef) {
		if (uri == null) {
			// The hash computed below dereferences the URI, so a null URI is rejected before
			// anything else.
			throw new NullPointerException("Null resourceUri");
		}

		this.uri = uri;
		this.encoded = encoded;
		this.symbolRef = symbolRef;
		this.classRef = classRef;

		// The accessors read the fields, so the fields must be assigned first. For example, a URI
		// hash of 12, objectId 5 and a null symbol give 12 ^ 5 ^ 0 = 9.
		URI resourceUri = resourceUri();
		int objectId = objectId();
		int resourceHash = resourceUri.hashCode();
		int objectHash = objectId;
		int resourceObjHash = resourceHash ^ objectHash;

		int symbolHash;
		if (symbol() == null) {
			symbolHash = 0;
		} else {
			symbolHash = symbol().hashCode();
		}

		int someHash = resourceObjHash ^ symbolHash;
		cachedHash = someHash;
	}

	@Override
	public URI resourceUri() {
		return uri;
	}

	@Override
	public long encodedId() {
		return encoded;
	}

	@Override
	@Nullable
	Symbol symbol() {
		return symbolRef;
	}

	@Override
	@Nullable
	EClass eClass() {
		return classRef;
	}

	@Override
	public int hashCode() {
		return cachedHash;
	}

	@Override
	public boolean equals(@Nullable final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ObjectHandle)) {
			return false;
		}
		final ObjectHandle other = (ObjectHandle) o;
		// Only the low 32 bits of the encoded id (objectId) are compared, and the EClass is
		// ignored, so handles differing only there are equal and hash alike.
		return this.uri.equals(other.resourceUri()) &&	this.objectId() == other.objectId() && Objects.equals(this.symbol(), other.symbol());
	}
}
