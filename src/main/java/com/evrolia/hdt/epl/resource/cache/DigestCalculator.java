package com.evrolia.hdt.epl.resource.cache;

import com.google.common.hash.HashCode;

/**
 * Computes the digest under which the resource cache stores a resource, and gives the source it was computed from.
 */
public interface DigestCalculator {

	String getCompleteContent();

	HashCode getDigest();
}
