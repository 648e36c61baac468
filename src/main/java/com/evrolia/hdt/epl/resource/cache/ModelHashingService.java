package com.evrolia.hdt.epl.resource.cache;

import java.math.BigInteger;

/**
 * Gives a hash of a language's model, so that cached data of another model version is not used.
 */
public interface ModelHashingService {

	BigInteger getModelHash();
}
