/*
 * Extends Xtext's set of target URIs so that a URI also counts as contained when a URI of the same
 * resource was added earlier with the integer id the query resolves to. addURI records, per
 * fragment-less resource URI, the ids from ResourceWithIdCacheAndLexicalInformation.id. The
 * contains overloads and containsAll first ask the superclass and then fall back to this id
 * lookup. Ids that cannot be computed are logged and treated as absent.
 */
package com.evrolia.hdt.shared.editor.findrefs;

import com.carrotsearch.hppc.IntHashSet;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;
import com.evrolia.hdt.shared.resource.RichLazyURIEncoder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.findReferences.TargetURISet;

@SuppressWarnings("serial")
public class IdAwareTargetURISet extends TargetURISet {
	private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(IdAwareTargetURISet.class);

	private static final int[] KEYS = { 16, 101, 34, 30, 122, 110, 83 };

	private static final String[] TEXTS = decode("", 16, 2);

	private static String[] flags;

	/**
	 * Keys are URIs without a fragment, and each value collects every id seen for that resource,
	 * starting with capacity 3.
	 */
	private final Map<URI, IntHashSet> idsByUri;

	public IdAwareTargetURISet() {
		super();
		idsByUri = new HashMap<>();
		if (ObjectHandles.getTag() != null) {
			setFlags(new String[3]);
		}
	}

	// Splits the length-prefixed chunks and XOR-decodes each of them
	private static String[] decode(String packed, int firstLength, int count) {
		String[] texts = new String[count];
		int index = 0;
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (100 ^ KEYS[i % 7]));
			}
			texts[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return texts;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	@Override
	public void addURI(URI uri) {
		String[] currentFlags = getFlags();
		super.addURI(uri);
		try {
			var id = ResourceWithIdCacheAndLexicalInformation.id(uri);
			// trimFragment groups all URIs of one resource under a single key, and duplicate ids
			// collapse in the IntHashSet. If id throws, the URI is still in the superclass set but
			// has no id entry.
			idsByUri.computeIfAbsent(uri.trimFragment(), u -> new IntHashSet(3)).add(id);
		} catch (IllegalArgumentException ex) {
			LOGGER.error(TEXTS[0]+uri,ex);
		}
		if (currentFlags != null) {
			ObjectHandles.setTag("");
		}
	}

	@Override
	public boolean contains(URI targetURI) {
		// URI is contained directly or has a known id within the same resource
		return super.contains(targetURI) || containsId(targetURI);
	}
	
	@Override
	public boolean contains(Object o) {
		// Sends URI arguments from the generic Collection contains to the id-aware overload, so
		// both paths give the same answer.
		if (o instanceof URI targetURI) {
			return contains(targetURI);
		}
		return super.contains(o);
	}
	
	private boolean containsId(URI targetURI) {
		// Lazy-linking proxy fragments are never matched by id, only by exact URI through the
		// superclass.
		if (RichLazyURIEncoder.isLazyLinkingProxyFragment(targetURI)) {
			return false;
		}
		
		var set = idsByUri.get(targetURI.trimFragment());
		if (set == null) {
			return false;
		}
	
		try {
			int id = ResourceWithIdCacheAndLexicalInformation.id(targetURI);
			return set.contains(id);
		} catch (IllegalArgumentException ex) {
			LOGGER.error(TEXTS[1]+targetURI,ex);
			return false;
		}
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		// When the superclass check fails, each element is checked by id alone. A non-URI element,
		// or any element without a matching id, gives false.
		boolean contains = super.containsAll(c);
		if (contains) {
			return true;
		}
		for (var o : c) {
			if (o instanceof URI u) {
				if (!containsId(u)) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	public static void setFlags(String[] flags) {
		IdAwareTargetURISet.flags = flags;
	}

	public static String[] getFlags() {
		return flags;
	}
}
