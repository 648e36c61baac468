/*
 * Singleton cache that uses a NoOpCacheAdapter in place of the adapter its base class would
 * create.
 */
package com.evrolia.hdt.shared.utils;

import com.google.inject.Singleton;

import org.eclipse.xtext.util.OnChangeEvictingCache;

@Singleton
public class HdtOnChangeEvictingCache extends OnChangeEvictingCache {

  @Override
  protected CacheAdapter createCacheAdapter() {
    return new NoOpCacheAdapter();
  }
}
