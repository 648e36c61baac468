/*
 * Keeps URI-keyed values in a ConcurrentHashMap and normalizes each URI key on writes and lookups,
 * so URIs that differ only by query, fragment or trailing '/' share one entry. Reads, writes and
 * conditional updates pass through normalizeUri, while size, the views, equality and toString go
 * straight to the backing map, which holds only normalized keys.
 */
package com.evrolia.hdt.shared.utils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.eclipse.emf.common.util.URI;

/**
 * A UriMapper is a ConcurrentMap&lt;URI, V&gt; that automatically removes the trailing / and everything after
 * (including) the ? and #.
 */
public class UriMapper<V> implements ConcurrentMap<URI, V> {

	private final Map<URI, V> delegate = new ConcurrentHashMap<>();

	public UriMapper() {
	}

	/**
	 * Copying goes through put, so source keys that normalize alike collapse into one entry, and
	 * the last one visited wins.
	 */
	public UriMapper(Map<URI, ? extends V> m) {
		putAll(m);
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return delegate.containsKey(normalizeKey(key));
	}

	@Override
	public boolean containsValue(Object value) {
		return delegate.containsValue(value);
	}

	@Override
	public V get(Object key) {
		return delegate.get(normalizeKey(key));
	}

	@Override
	public V put(URI key, V value) {
		return delegate.put(normalizeUri(key), value);
	}

	@Override
	public V remove(Object key) {
		return delegate.remove(normalizeKey(key));
	}

	@Override
	public void putAll(Map<? extends URI, ? extends V> m) {
		m.forEach(this::put);
	}

	@Override
	public void clear() {
		delegate.clear();
	}

	@Override
	public Set<URI> keySet() {
		// This is a live view of the normalized keys; removing through it skips normalization, so
		// an un-normalized URI will not match.
		return delegate.keySet();
	}

	@Override
	public Collection<V> values() {
		return delegate.values();
	}

	@Override
	public Set<Entry<URI, V>> entrySet() {
		return delegate.entrySet();
	}

	@Override
	public V putIfAbsent(URI key, V value) {
		return delegate.putIfAbsent(normalizeUri(key), value);
	}

	@Override
	public boolean remove(Object key, Object value) {
		return delegate.remove(normalizeKey(key), value);
	}

	@Override
	public boolean replace(URI key, V oldValue, V newValue) {
		return delegate.replace(normalizeUri(key), oldValue, newValue);
	}

	@Override
	public V replace(URI key, V value) {
		return delegate.replace(normalizeUri(key), value);
	}

	private Object normalizeKey(Object key) {
		if (key instanceof URI) {
			return normalizeUri((URI) key);
		}
		// Non-URI keys pass through unchanged and match nothing, since every stored key is a URI.
		return key;
	}

	/**
	 * Trim the possible trailing '/' and everything after (including) the ? or #.
	 */
	private URI normalizeUri(URI uri) {
		// Query and fragment are trimmed first so that a '/' before them becomes trailing, e.g.
		// file:/a/?q#f becomes file:/a.
		return EmfUriUtils.trimTrailingPathSeparator(uri.trimFragment().trimQuery());
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return delegate.equals(obj);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}
}
