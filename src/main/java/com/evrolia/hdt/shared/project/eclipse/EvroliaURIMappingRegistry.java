package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.utils.EmfUriUtils;

import java.util.List;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.URIMappingRegistryImpl;

/**
 * URI mapping registry whose keys and values are stored without trailing path separator, and whose entries can be
 * marked as folder (prefix) mappings.
 */
public class EvroliaURIMappingRegistry extends URIMappingRegistryImpl {

	private static final long serialVersionUID = 1L;

	protected BasicEMap.Entry<URI, URI> newEntry(int hash, URI key, URI value, boolean prefixMapEntry) {
		validateKey(key);
		validateValue(value);
		return new EvroliaMappingEntry(hash, key, value, prefixMapEntry);
	}

	/**
	 * Stores the mapping with trailing path separators removed; <code>folder</code> marks the entry as a prefix
	 * mapping.
	 */
	public URI put(final URI key, final URI value, final boolean folder) {
		ensureEntryDataExists();

		URI normalizedKey = EmfUriUtils.trimTrailingPathSeparator(key);
		URI normalizedValue = EmfUriUtils.trimTrailingPathSeparator(value);
		int hash = hashOf(normalizedKey);
		if (size > 0) {
			int index = indexOf(hash);
			Entry<URI, URI> entry = entryForKey(index, hash, normalizedKey);
			if (entry != null) {
				URI oldValue = putEntry(entry, normalizedValue);
				didModify(entry, oldValue);

				return oldValue;
			}
		}

		Entry<URI, URI> newEntry = newEntry(hash, normalizedKey, normalizedValue, folder);
		delegateEList.add(newEntry);

		return null;
	}

	@Override
	public EvroliaURIMap map() {
		if (view == null) {
			view = new View();
		}
		if (view.map == null) {
			view.map = new EvroliaURIMap();
		}
		return (EvroliaURIMap) view.map;
	}

	/**
	 * Looks up a direct mapping first, then the longest matching prefix mapping, then the delegate registry.
	 */
	public URI getURI(URI uri) {
		URI resolvedURI = this.get(uri);
		if (resolvedURI == null) {
			if (prefixMaps != null) {
				for (int i = Math.min(prefixMaps.size() - 1, uri.segmentCount()); i >= 0; --i) {
					List<Entry<URI, URI>> prefixes = prefixMaps.get(i);
					for (int j = prefixes.size() - 1; j >= 0; --j) {
						Entry<URI, URI> prefix = prefixes.get(j);
						URI prefixKey = EmfUriUtils.ensureTrailingPathSeparator(prefix.getKey());
						URI prefixValue = EmfUriUtils.ensureTrailingPathSeparator(prefix.getValue());
						URI replaceURI = uri.replacePrefix(prefixKey, prefixValue);
						if (replaceURI != null) {
							return replaceURI;
						}
					}
				}
			}
			return delegatedGetURI(uri);
		}

		return resolvedURI;
	}

	protected class EvroliaURIMap extends URIMappingRegistryImpl.URIMapImpl {

		protected EvroliaURIMap() {
			super();
		}

		@Override
		public URI put(URI sourceURI, URI targetURI) {
			return EvroliaURIMappingRegistry.this.put(sourceURI, targetURI);
		}

		public URI putFolder(URI sourceURI, URI targetURI) {
			return EvroliaURIMappingRegistry.this.put(sourceURI, targetURI, true);
		}

		public URI putFile(URI sourceURI, URI targetURI) {
			return EvroliaURIMappingRegistry.this.put(sourceURI, targetURI, false);
		}
	}

	protected class EvroliaMappingEntry extends URIMappingRegistryImpl.MappingEntryImpl {

		public EvroliaMappingEntry(int h, URI k, URI v, boolean prefixMapEntry) {
			super(h, k, v);
			this.isPrefixMapEntry = prefixMapEntry;
		}
	}

	/**
	 * Ensures that the given key has no trailing separator
	 */
	protected void validateKey(URI uri) {
		Preconditions.checkArgument(!uri.hasTrailingPathSeparator(), messages[0]);
	}

	/**
	 * Ensures that the given value has no trailing separator
	 */
	protected void validateValue(URI uri) {
		Preconditions.checkArgument(!uri.hasTrailingPathSeparator(), messages[1]);
	}
	private static final String[] messages = decodeAll("", '3');

	// Splits the packed text into its length-prefixed parts and restores each one
	private static String[] decodeAll(String packed, int firstLength) {
		String[] decoded = new String[2];
		int index = 0;
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			decoded[index++] = decode(packed.substring(position, position + length));
			position += length;
			if (position >= packed.length()) {
				return decoded;
			}
			length = packed.charAt(position);
		}
	}

	// The message text is stored XOR-masked and restored here
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 68;
				break;
			case 2:
				mask = 60;
				break;
			case 3:
				mask = 125;
				break;
			case 4:
				mask = 46;
				break;
			case 5:
				mask = 17;
				break;
			default:
				mask = 126;
				break;
			}
			chars[i] = (char) (chars[i] ^ (91 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
