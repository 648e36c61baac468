/*
 * Puts a caching layer in front of an ISelectable. Emptiness and the full export list are fetched
 * from the delegate on first use and then kept for the life of the object. Queries by type and
 * name, by type alone, and by object each go through their own size- and time-bounded cache, which
 * fills a miss by copying the answer into an immutable list. Subclasses decide how a by-type entry
 * is built, and loader failures reach the caller as a RuntimeException whose message names the
 * queried type.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.ISelectable;

public abstract class CachingSelectable implements ISelectable {
	/**
	 * Cache key for name lookups: two keys are equal only when type, name and case flag all match,
	 * and type and name may be null.
	 */
	public static class EClassAndName {
		private final EClass eClass;
		private final QualifiedName name;
		private final boolean ignoreCase;

		public EClassAndName(EClass eClass, QualifiedName name, boolean ignoreCase) {
			this.eClass = eClass;
			this.name = name;
			this.ignoreCase = ignoreCase;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((eClass == null) ? 0 : eClass.hashCode());
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
			result = prime * result + ((ignoreCase) ? 1231 : 1237);
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			EClassAndName other = (EClassAndName) obj;
			if (eClass == null) {
				if (other.eClass != null)
					return false;
			} else if (!eClass.equals(other.eClass))
				return false;
			if (ignoreCase != other.ignoreCase)
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}
	}

	private final ISelectable delegate;

	/**
	 * Null means the delegate has not been asked yet; after the first call the answer stays fixed
	 * even if the delegate later changes.
	 */
	private Boolean cachedEmpty;

	/**
	 * Null until first requested; after that, every call returns the same immutable copy.
	 */
	private ImmutableList<IEObjectDescription> cachedExportedObjects;

	private final Cache<EClass, ImmutableList<IEObjectDescription>> exportedByTypeCache;

	private final Cache<EClassAndName, ImmutableList<IEObjectDescription>> exportedByNameCache;

	private final Cache<EObject, ImmutableList<IEObjectDescription>> exportedByObjectCache;

	/** Encoded message texts. */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[4];
		int count = 0;
		count = decodeStrings("", '/', 81, decoded, count);
		decodeStrings("", '8', 104, decoded, count);
		STRINGS = decoded;
	}

	/** Decodes the length-prefixed parts of {@code data} into {@code target}, returning the new count. */
	private static int decodeStrings(String data, char firstLength, int seed, String[] target, int count) {
		int length = data.length();
		char partLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 72;
					break;
				case 4:
					key = 78;
					break;
				case 5:
					key = 77;
					break;
				default:
					key = 113;
					break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ key));
				j++;
			} while (j < chars.length);
			target[count++] = new String(chars).intern();
			if ((pos += partLength) < length) {
				partLength = data.charAt(pos);
			} else {
				return count;
			}
		}
	}

	public CachingSelectable(ISelectable delegate) {
		this.delegate = delegate;
		cachedEmpty = null;
		cachedExportedObjects = null;
		exportedByTypeCache = newCache();
		exportedByNameCache = newCache();
		exportedByObjectCache = newCache();
	}

	@Override
	public boolean isEmpty() {
		if (cachedEmpty == null) {
			cachedEmpty = delegate.isEmpty();
		}
		return cachedEmpty;
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjects() {
		if (cachedExportedObjects == null) {
			cachedExportedObjects = ImmutableList.copyOf(delegate.getExportedObjects());
		}
		return cachedExportedObjects;
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjects(final EClass type, final QualifiedName name,
			final boolean ignoreCase) {
		EClassAndName tuple = new EClassAndName(type, name, ignoreCase);
		try {
			// On a miss the loader copies the delegate's answer; later calls with an equal key
			// return the cached list without asking the delegate again until the entry is evicted
			// or expires.
			return exportedByNameCache.get(tuple, () -> copyExportedObjects(type, name, ignoreCase));
		} catch (ExecutionException e) {
			String[] strings = CachingSelectable.STRINGS;
			// The message is built from decoded texts around the type name and the queried name,
			// with the cause attached.
			throw new RuntimeException(strings[0] + type.getName() + strings[3] + name, e);
		}
	}

	public Iterable<IEObjectDescription> getExportedObjectsByType(final EClass type) {
		try {
			// What the entry holds depends on the subclass, which may filter a list it already has
			// or ask another index.
			return exportedByTypeCache.get(type, () -> createExportedObjectsByTypeCacheEntry(type));
		} catch (ExecutionException e) {
			throw new RuntimeException(STRINGS[1] + type.getName(), e);
		}
	}

	@Override
	public Iterable<IEObjectDescription> getExportedObjectsByObject(final EObject object) {
		try {
			return exportedByObjectCache.get(object, () -> copyExportedByObject(object));
		} catch (ExecutionException e) {
			throw new RuntimeException(STRINGS[2] + object.eClass().getName(), e);
		}
	}

	public ISelectable getDelegate() {
		return delegate;
	}

	/**
	 * Called on a by-type cache miss; the returned list is stored as is and counts by its size
	 * against the cache weight limit.
	 */
	protected abstract ImmutableList<IEObjectDescription> createExportedObjectsByTypeCacheEntry(EClass eClass);

	private ImmutableList<IEObjectDescription> copyExportedByObject(EObject object) {
		return ImmutableList.copyOf(delegate.getExportedObjectsByObject(object));
	}

	private ImmutableList<IEObjectDescription> copyExportedObjects(EClass type, QualifiedName name, boolean ignoreCase) {
		return ImmutableList.copyOf(delegate.getExportedObjects(type, name, ignoreCase));
	}

	private static <Key> Cache<Key, ImmutableList<IEObjectDescription>> newCache() {
		// Each entry weighs as many units as its list has descriptions, so one cache holds about
		// 100,000 descriptions in total before it evicts. Empty lists weigh zero and leave only
		// through the ten-minute expiry, which counts from when the entry was written, not when it
		// was last read.
		return CacheBuilder.newBuilder().maximumWeight(100_000).expireAfterWrite(10, TimeUnit.MINUTES)
				.weigher((Key key, ImmutableList<IEObjectDescription> value) -> value.size()).build();
	}

}
