package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.Optional;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.linking.lazy.LazyLinkingResource;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.util.ITextRegion;

/**
 * A resource whose model objects have ids and source regions. The id of an object is its place in the depth-first
 * order of the model; with the id of its last descendant it makes the object's URI fragment and its
 * {@link ObjectHandle} (see {@link ObjectFragmentIndex}). The source regions come from the node model (see
 * {@link LexicalPositions}). The references of the resource are its lazy cross-reference proxies, numbered as they
 * were registered.
 */
public abstract class ResourceWithIdCacheAndLexicalInformation extends LazyLinkingResource {

	private volatile ObjectFragmentIndex idCache;

	private volatile LexicalInformation lexicalInformation;

	ObjectFragmentIndex idCache() {
		return idCache;
	}

	void setIdCache(ObjectFragmentIndex idCache) {
		this.idCache = idCache;
	}

	LexicalInformation lexicalInformation() {
		return lexicalInformation;
	}

	void setLexicalInformation(LexicalInformation lexicalInformation) {
		this.lexicalInformation = lexicalInformation;
	}

	/**
	 * @return the lexical information of the current node model, computed and kept on first request
	 */
	abstract LexicalInformation computeLexicalInformation();

	private LexicalInformation lexical() {
		LexicalInformation result = lexicalInformation;
		return result != null ? result : computeLexicalInformation();
	}

	@Override
	protected void clearInternalState() {
		super.clearInternalState();
		idCache = null;
		lexicalInformation = null;
	}

	/**
	 * @return the handle of the object of this resource: its id and the id of its last descendant
	 */
	public ObjectHandle handle(EObject object) {
		ObjectFragmentIndex cache = idCache;
		cache.id(object); // fails for an object without id
		return ObjectHandle.raw(getURI(), cache.objectToLong().get(object), object.eClass());
	}

	public int id(EObject object) {
		return idCache.id(object);
	}

	public EObject object(int id) {
		return idCache.intToObject().get(id);
	}

	public int lexicalPosition(EObject object) {
		return lexical().lexicalPosition(object);
	}

	public int lexicalEndExclusive(EObject object) {
		return lexical().lexicalEndExclusive(object);
	}

	public ITextRegion lexicalRegion(EObject object) {
		return lexical().lexicalRegion(object);
	}

	/**
	 * @return the number of references (lazy cross-reference proxies) of this resource
	 */
	public int referenceCount() {
		return getLazyProxyInformation().size();
	}

	/**
	 * @return the text of the reference with the index
	 */
	public String referenceText(int index) {
		return HdtNodeModelUtils.cleanText(referenceNode(index));
	}

	/**
	 * @return the offset of the reference with the index
	 */
	public int referencePosition(int index) {
		return referenceNode(index).getOffset();
	}

	private INode referenceNode(int index) {
		return getLazyProxyInformation(index).getThird();
	}

	/**
	 * @return the id that the fragment of the object URI gives
	 * @throws IllegalArgumentException if the fragment holds no id
	 */
	public static int id(URI uri) throws IllegalArgumentException {
		return ObjectFragmentIndex.id(uri);
	}

	/**
	 * @return the URI of the object of the handle, with the fragment of its ids
	 */
	public static Optional<URI> objectUri(ObjectHandle handle) {
		long encodedId = handle.encodedId();
		return Optional.of(
				handle.resourceUri().appendFragment(ObjectFragmentIndex.fragment((int) encodedId, (int) (encodedId >> 32))));
	}

	/**
	 * The URI fragment of an object with an id is made of its ids.
	 */
	@Override
	public String getURIFragment(EObject object) {
		ObjectFragmentIndex cache = idCache;
		if (cache != null && cache.objectToLong().containsKey(object)) {
			return cache.toFragment(object);
		}
		return super.getURIFragment(object);
	}

	/**
	 * Finds the object of an id fragment in the id cache, and others as an Xtext resource does.
	 */
	@Override
	public synchronized EObject getEObject(String uriFragment) {
		ObjectFragmentIndex cache = idCache;
		if (cache != null && ObjectFragmentIndex.isIdFragment(uriFragment)) {
			return cache.fromFragment(uriFragment);
		}
		return basicGetEObject(uriFragment);
	}
}
