/*
 * Forwards every map operation to a delegate but reports the size given at construction, whatever
 * the delegate holds. Other members, such as isEmpty or entrySet, still answer from the delegate.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.collect.ForwardingMap;

import java.util.Map;

/**
 * Map with a pre-determined size.
 */
class FixedSizeMap<K,V> extends ForwardingMap<K,V> {
    private final Map<K,V> delegate;
    private final int fixedSize;

    FixedSizeMap(Map<K,V> delegate, int fixedSize) {
        this.delegate = delegate;
        this.fixedSize = fixedSize;
    }

    @Override
    protected Map<K,V> delegate() {
        return delegate;
    }
    
    @Override
    public int size() {
        return fixedSize;
    }
}
