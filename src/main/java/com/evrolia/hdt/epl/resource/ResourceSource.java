package com.evrolia.hdt.epl.resource;

/**
 * A resource that was read from a source text.
 */
public interface ResourceSource {
}
