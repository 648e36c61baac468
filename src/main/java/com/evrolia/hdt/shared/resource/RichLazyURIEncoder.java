/*
 * Encodes Xtext lazy-linking proxies as IndexedURI objects instead of string fragments: encode
 * stores the source object, reference and node in the HdtResource and keeps the returned index,
 * the node offset and the node text in the URI. decode reads the stored triple back by that index,
 * and static helpers extract the position or identifier from a proxy's URI.
 */
package com.evrolia.hdt.shared.resource;

import com.google.inject.Singleton;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.Optional;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.linking.lazy.LazyURIEncoder;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.util.Triple;

@Singleton
public final class RichLazyURIEncoder extends LazyURIEncoder {

	static final char XTEXT_LINK_CHAR = "|".charAt(0);

	/**
	 * The string-fragment API of the base encoder is not supported here; proxies are recognised by
	 * their IndexedURI type instead.
	 */
	@Deprecated(forRemoval = false)
	protected String getIndexFragment(EObject obj, EReference eRef, INode node) {
		throw new UnsupportedOperationException();
	}

	@Deprecated(forRemoval = false)
	public int getIndex(String fragment) {
		throw new UnsupportedOperationException();
	}

	@Deprecated(forRemoval = false)
	@Override
	public boolean isCrossLinkFragment(Resource res, String fragment) {
		throw new UnsupportedOperationException();
	}

	@Deprecated(forRemoval = false)
	public Triple<EObject, EReference, INode> decode(Resource res, String fragment) {
		throw new UnsupportedOperationException();
	}

	Triple<EObject, EReference, INode> decode(HdtResource resource, IndexedURI uri) {
		return resource.getLazyProxyInformation(uri.index());
	}

	static public boolean isLazyLinkingProxyFragment(URI uri) {
		return uri instanceof IndexedURI;
	}

	IndexedURI encode(HdtResource resource, EObject source, EReference eRef, INode node) {
		int index = resource.addLazyProxyInformation(source, eRef, node);
		int position = node.getOffset();
		String text = HdtNodeModelUtils.cleanText(node);
		if (text != null && !text.isEmpty()) {
			String fragment = URI.encodeSegment(text, false);
			// mark identifiers that need decoding
			if (text.length() != fragment.length() || fragment.charAt(0) == XTEXT_LINK_CHAR) {
				text = XTEXT_LINK_CHAR + text;
			}
		}
		return IndexedURI.create(resource.getURI(), index, position, text);
	}

	public int getIndex(URI target) {
		return RichLazyURIEncoder.index(target);
	}

	/**
	 * Precondition: target must be an IndexedURI, otherwise the cast throws ClassCastException.
	 */
	public static int index(URI target) {
		return ((IndexedURI) target).index();
	}

	public static int lexicalPosition(URI target) {
		return ((IndexedURI) target).position();
	}

	public static int lexicalPosition(EObject eObj, EReference eReference) {
		// Reading with resolve false returns the unresolved proxy, whose URI carries the position;
		// an unset reference gives -1.
		EObject obj = (EObject) eObj.eGet(eReference, false);
		return obj == null ? -1 : lexicalPosition(EcoreUtil.getURI(obj));
	}

	public static String decodeIdentifier(EObject eObj, EReference eReference) {
		EObject obj = (EObject) eObj.eGet(eReference, false);
		return obj == null ? null : decodeIdentifier(EcoreUtil.getURI(obj));
	}

	public static String decodeIdentifier(URI target) {
		// Any URI that is not an IndexedURI yields null.
		return (target instanceof IndexedURI)
				? decodeIdentifier((IndexedURI) target)
				: null;
	}

	static String decodeIdentifier(IndexedURI target) {
		return decodeIdentifier(target.rawIdentifier());
	}

	static String decodeIdentifier(String rawIdentifier) {
		return (rawIdentifier.isEmpty() || rawIdentifier.charAt(0) != XTEXT_LINK_CHAR)
				? rawIdentifier
				: URI.decode(rawIdentifier.substring(1));
	}

	public static Optional<String> tryDecodeIdentifier(URI target) {
		return Optional.ofNullable(decodeIdentifier(target));
	}

}
