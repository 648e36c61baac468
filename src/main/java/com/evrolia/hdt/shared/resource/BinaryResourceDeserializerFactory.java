/*
 * Supplies a concrete deserializer for a byte array and base URI.
 */
package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.common.util.URI;

public abstract class BinaryResourceDeserializerFactory {

	protected abstract BinaryResourceDeserializer newDeserializer(final byte[] array, URI baseUri);
}
