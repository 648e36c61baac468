package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.epl.resource.ResourceSource;
import com.evrolia.hdt.epl.resource.cache.LazyStringAndBytesInputStream;
import com.evrolia.hdt.shared.builder.BuildStatistics;
import com.google.common.hash.Hasher;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.util.CancelIndicator;
import org.eclipse.xtext.util.OnChangeEvictingCache;
import org.eclipse.xtext.util.Triple;

public class HdtResource extends ResourceWithIdCacheAndLexicalInformation implements ResourceSource {

	private static final Comparator<Resource> LOAD_ORDER = Comparator.comparing(resource -> resource.getURI().toString());

	private volatile boolean loadPending;

	/**
	 * @return the order in which a build loads resources: by URI
	 */
	public static Comparator<Resource> loadOrderComparator() {
		return LOAD_ORDER;
	}

	/**
	 * @return the semantic element of the node of the resource: its own or that of its nearest parent that has one
	 */
	public static EObject getSemanticElement(Resource resource, INode node) {
		return node == null ? null : node.getSemanticElement();
	}

	@Override
	public OnChangeEvictingCache getCache() {
		return (OnChangeEvictingCache) super.getCache();
	}

	@Override
	LexicalInformation computeLexicalInformation() {
		return LexicalPositions.create(this);
	}

	/**
	 * Marks this resource as queued for loading by a build, until {@link #doneLoading()}: meanwhile it counts as
	 * loading.
	 */
	public void aboutToLoad() {
		loadPending = true;
	}

	public void doneLoading() {
		loadPending = false;
	}

	@Override
	public boolean isLoading() {
		return loadPending || super.isLoading();
	}

	/**
	 * Hands the URIs of the resources that this one depends on, beside those its references point at, to the
	 * consumer. This layer registers none; a language's resource that has such dependencies overrides this.
	 */
	public void collectRegisteredDependencies(Consumer<URI> consumer) {
	}

	/**
	 * Adds what the cached data of this resource depends on to the digest: its encoding and the bytes of its source.
	 */
	protected void addDigestInfo(Hasher hasher, LazyStringAndBytesInputStream content, String encoding) {
		hasher.putString(String.valueOf(encoding), StandardCharsets.UTF_8);
		hasher.putBytes(content.getBytes());
	}

	/**
	 * @return the list of the lazy cross-reference proxies, in the order of their index
	 */
	List<Triple<EObject, EReference, INode>> rawLazyProxyInformation() {
		return getLazyProxyInformation();
	}

	/**
	 * Resolves a lazy-link fragment through its proxy information, others as
	 * {@link ResourceWithIdCacheAndLexicalInformation} does.
	 */
	@Override
	public synchronized EObject getEObject(String uriFragment) {
		if (!uriFragment.isEmpty() && uriFragment.charAt(0) == RichLazyURIEncoder.XTEXT_LINK_CHAR) {
			int end = uriFragment.indexOf(RichLazyURIEncoder.XTEXT_LINK_CHAR, 1);
			int index = IndexedURI.decompressToInt(uriFragment, 1, end);
			return getEObject(uriFragment, getLazyProxyInformation(index));
		}
		return super.getEObject(uriFragment);
	}

	/**
	 * Replaces the lazy-link proxies of this resource in the feature by their targets.
	 */
	@Override
	protected void doResolveLazyCrossReference(InternalEObject source, EStructuralFeature crossRef) {
		if (crossRef.isMany()) {
			@SuppressWarnings("unchecked")
			InternalEList<EObject> list = (InternalEList<EObject>) source.eGet(crossRef);
			for (int i = 0; i < list.size(); i++) {
				EObject target = resolveLazyProxy(list.basicGet(i));
				if (target != null) {
					source.eSetDeliver(false);
					try {
						list.setUnique(i, target);
					} finally {
						source.eSetDeliver(true);
					}
				}
			}
		} else {
			EObject target = resolveLazyProxy((EObject) source.eGet(crossRef, false));
			if (target != null) {
				source.eSetDeliver(false);
				try {
					source.eSet(crossRef, target);
				} finally {
					source.eSetDeliver(true);
				}
			}
		}
	}

	private EObject resolveLazyProxy(EObject proxy) {
		if (proxy == null || !proxy.eIsProxy()) {
			return null;
		}
		URI proxyUri = ((InternalEObject) proxy).eProxyURI();
		if (!RichLazyURIEncoder.isLazyLinkingProxyFragment(proxyUri) || !getURI().equals(proxyUri.trimFragment())) {
			return null;
		}
		return getEObject(proxyUri.fragment(), getLazyProxyInformation(RichLazyURIEncoder.index(proxyUri)));
	}

	@Override
	public void resolveLazyCrossReferences(CancelIndicator mon) {
		long startTime = System.currentTimeMillis();

		super.resolveLazyCrossReferences(mon);

		long duration = System.currentTimeMillis() - startTime;
		BuildStatistics buildStatistics = BuildStatistics.get(getResourceSet());
		if (buildStatistics != null)
			buildStatistics.addLinkingTiming(duration, getURI().lastSegment());
	}

	public String getResourceText() {
		return getModelText();
	}

	public String getModelText() {
		IParseResult parseResult = getParseResult();
		ICompositeNode node = null;
		if (parseResult != null) {
			node = parseResult.getRootNode();
		}
		String text = null;
		if (node != null) {
			text = node.getText();
		}
		return text;
	}

}
