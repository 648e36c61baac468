/*
 * Links an HdtResource model by walking each linkable object's node model and turning
 * cross-reference nodes into proxies or queued settings. doLinkModel runs a LinkingUnitOfWork
 * through the linking cache. That unit may clear references, then calls installProxies for each
 * object, which delegates to installNodeLinks. References that resolve proxies get a proxy object
 * right away, carrying an IndexedURI from the RichLazyURIEncoder; other references are collected
 * in a multimap and installed after the walk through installQueuedLinks. Once linking ends, a
 * resource with one root is passed to the resource completer.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import io.perfmark.TaskCloseable;

import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.CrossReference;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.diagnostics.IDiagnosticConsumer;
import org.eclipse.xtext.diagnostics.IDiagnosticProducer;
import org.eclipse.xtext.linking.lazy.LazyLinker;
import org.eclipse.xtext.linking.lazy.LazyLinkingResource;
import org.eclipse.xtext.linking.lazy.SettingDelegate;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;

public class HdtLazyLinker extends LazyLinker {

	@Inject
	private HdlResourceCompleter resourceCompleter;

	@Override
	protected final void doLinkModel(EObject model, IDiagnosticConsumer consumer) {
		// try-with-resources closes the PerfMark task, so the trace span ends even when linking
		// throws.
		try (TaskCloseable _traceTask = PerfMarkLogging.traceTask(messages[0])) {
			// Maps each setting of a non-resolving reference to its cross-reference nodes in walk
			// order; ArrayListMultimap keeps duplicates and insertion order.
			Multimap<EStructuralFeature.Setting, INode> proxies = ArrayListMultimap.create();
			// Precondition: the model must sit in an HdtResource, otherwise this cast throws
			// ClassCastException.
			HdtResource resource = (HdtResource) model.eResource();
			HdtLinkingDiagnosticProducer producer = new HdtLinkingDiagnosticProducer(consumer, resource);
			// The work runs without evicting the resource's cache, even though it modifies
			// references while it runs.
			getCache().execWithoutCacheClear(resource, new LinkingUnitOfWork(this, model, producer, proxies));
			// Queued links are installed only after every object has been walked, so the queue is
			// complete first.
			installQueuedLinks(proxies);
		}
	}

	@Override
	protected void afterModelLinked(EObject model, IDiagnosticConsumer consumer) {
		try (TaskCloseable _traceTask = PerfMarkLogging.traceTask(messages[7])) {
			HdtResource resource = (HdtResource) model.eResource();
			// Only a resource with exactly one root object is augmented; empty and multi-root
			// resources are skipped.
			if (resource.getContents().size() == 1) {
				resourceCompleter.augmentResource(resource);
			}
		}
	}

	@Override
	@Deprecated(forRemoval = false)
	protected final void installProxies(EObject obj, IDiagnosticProducer producer,
			Multimap<EStructuralFeature.Setting, INode> proxies) {
		// Kept final and throwing, so all proxy installation goes through the resource-aware
		// overload below.
		throw new UnsupportedOperationException();
	}

	protected void installProxies(HdtResource resource, EObject obj, IDiagnosticProducer producer,
			Multimap<EStructuralFeature.Setting, INode> proxies) {
		ICompositeNode node = HdtNodeModelUtils.getNode(obj);
		// Objects without a node get no proxies and no queued links.
		if (node == null) {
			return;
		}
		installNodeLinks(resource, obj, producer, proxies, node, false);
	}

	private void installNodeLinks(LazyLinkingResource resource, EObject object, IDiagnosticProducer producer,
			Multimap<EStructuralFeature.Setting, INode> proxies, ICompositeNode node, boolean inFragment) {
		// object contains references at all?
		EClass metaClass = object.eClass();
		// getEAllReferences includes containments, so the difference counts non-containment
		// references; for example 3 references, all containments, gives 0 and nothing to link.
		if (metaClass.getEAllReferences().size() - metaClass.getEAllContainments().size() == 0) {
			return;
		}
		// Only direct children are scanned; a nested composite is entered only when it is a call
		// to a fragment rule.
		INode currentNode = node.getFirstChild();
		while (currentNode != null) {
			EObject grammarElement = currentNode.getGrammarElement();
			// hasLeafNodes drops cross references that have no text and no trailing leaf.
			if (grammarElement instanceof CrossReference && hasLeafNodes(currentNode)) {
				// Sets the producer's node so any diagnostic raised while handling this cross
				// reference is attached to it.
				producer.setNode(currentNode);
				CrossReference crossRef = (CrossReference) grammarElement;
				EReference ref = GrammarUtil.getReference(crossRef, metaClass);
				// A null reference means the grammar assignment names no reference of this
				// metaclass, which is reported as an IllegalStateException.
				if (ref == null) {
					ParserRule containingParserRule = GrammarUtil.containingParserRule(crossRef);
					Assignment crossRefAssignment = GrammarUtil.containingAssignment(crossRef);
					String featureName = crossRefAssignment.getFeature();
					String ruleName = containingParserRule.getName();
					String[] texts = HdtLazyLinker.messages;

					throw new IllegalStateException(
							new StringBuilder(texts[3])
							.append(metaClass.getName())
							.append(texts[1]).append(featureName)
							.append(texts[5]).append(ruleName)
							.append(texts[4]).toString());
				}
				// Non-resolving references are queued for later; resolving ones get their proxy
				// immediately.
				if (!ref.isResolveProxies()) {
					EStructuralFeature.Setting setting = ((InternalEObject) object).eSetting(ref);
					proxies.put(new SettingDelegate(setting), currentNode);
				} else {
					createAndSetProxy(resource, object, currentNode, ref);
					afterCreateAndSetProxy(object, currentNode, ref, crossRef, producer);
				}
			} else if (grammarElement instanceof RuleCall && currentNode instanceof ICompositeNode) {
				AbstractRule calledRule = ((RuleCall) grammarElement).getRule();
				// A fragment's assignments belong to the same object, so recursion keeps the
				// object and marks inFragment.
				if (calledRule instanceof ParserRule && ((ParserRule) calledRule).isFragment()) {
					installNodeLinks(resource, object, producer, proxies, (ICompositeNode) currentNode, true);
				}
			}
			currentNode = currentNode.getNextSibling();
		}
		// shouldCheckParentNode always returns false here, so this climb to the parent node never
		// runs.
		if (!inFragment && shouldCheckParentNode(node)) {
			installNodeLinks(resource, object, producer, proxies, node.getParent(), inFragment);
		}
	}

	@Deprecated(forRemoval = false)
	@Override
	protected final void createAndSetProxy(EObject context, INode node, EReference reference) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates a proxy with an URI from {@link #getEncoder()} and adds it to or
	 * sets it on the given reference.
	 */
	protected void createAndSetProxy(LazyLinkingResource resource, EObject context, INode node, EReference reference) {
		// The resource must be an HdtResource despite the wider parameter type.
		EObject proxy = newProxyObject((HdtResource) resource, context, node, reference);
		if (reference.isMany()) {
			// eGet with resolve false avoids resolving proxies already in the list, and addUnique
			// appends the new proxy without a uniqueness check.
			InternalEList<EObject> list = (InternalEList<EObject>) context.eGet(reference, false);
			list.addUnique(proxy);
		} else {
			// A single-valued reference has any previous value replaced by the proxy.
			context.eSet(reference, proxy);
		}
	}

	@Deprecated(forRemoval = false)
	@Override
	protected EObject createProxy(EObject context, INode node, EReference reference) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected final boolean shouldCheckParentNode(INode currentNode) {
		// Fixed to false and final, so installNodeLinks never walks up to parent nodes.
		return false;
	}

	@Override
	public RichLazyURIEncoder getEncoder() {
		// Assumes the bound encoder is a RichLazyURIEncoder; any other encoder makes this cast
		// throw.
		return (RichLazyURIEncoder) super.getEncoder();
	}

	/**
	 * Use {@link HdtLazyLinker#getEncoder()} for making an URI
	 */
	private EObject newProxyObject(HdtResource resource, EObject obj, INode node, EReference reference) {
		IndexedURI uri = encodeProxyUri(resource, obj, reference, node);
		// getProxyType chooses the EClass to instantiate; setting the proxy URI is what turns the
		// new object into a proxy.
		InternalEObject proxy = (InternalEObject) EcoreUtil.create(getProxyType(obj, reference));
		proxy.eSetProxyURI(uri);
		return proxy;
	}

	private IndexedURI encodeProxyUri(HdtResource resource, EObject obj, EReference reference, INode node) {
		return getEncoder().encode(resource, obj, reference, node);
	}

	/**
	 * Checks if the node has text or ends with a leaf node
	 */
	protected final boolean hasLeafNodes(INode node) {
		// Any text counts, whitespace and comments included.
		if (node.getTotalLength() > 0) {
			return true;
		}
		if (node instanceof ICompositeNode) {
			INode lastChild = ((ICompositeNode) node).getLastChild();
			// A zero-length composite counts only when its last child is a leaf; a zero-length
			// leaf node itself falls through to false.
			return lastChild instanceof ILeafNode;
		}
		return false;
	}

	/**
	 * Calculates if a resource requires its reference to be cleared.
	 * 
	 * @return <code>true</code> if the given resource must have its shared
	 *         references be cleared; <code>false</code> otherwise.
	 */
	protected final boolean isClearAllReferencesRequired(Resource resource) {
		ResourceSet resourceSet = resource.getResourceSet();
		// A resource outside any resource set never has its references cleared.
		if (resourceSet == null)
			return false;
		// Prevent clearing references if we're currently in a resource load
		if (resource instanceof Resource.Internal) {
			if (((Resource.Internal) resource).isLoading())
				return false;
		}
		Map<Object, Object> loadOptions = resourceSet.getLoadOptions();
		// Two load options suppress clearing: one must map to Boolean.TRUE, while the other only
		// has to be present, whatever its value.
		boolean requireLoad = Boolean.TRUE.equals(loadOptions.get(messages[6]))
				|| loadOptions.containsKey(messages[2]);
		return !requireLoad;
	}

	/**
	 * Installs the proxies of all linkable objects of the model, after clearing their references where required.
	 */
	static final class LinkingUnitOfWork extends IUnitOfWork.Void<HdtResource> {
		private final HdtLazyLinker linker;
		private final EObject model;
		private final IDiagnosticProducer producer;
		private final Multimap<EStructuralFeature.Setting, INode> proxies;

		LinkingUnitOfWork(HdtLazyLinker linker, EObject model, IDiagnosticProducer producer,
				Multimap<EStructuralFeature.Setting, INode> proxies) {
			this.linker = linker;
			this.model = model;
			this.producer = producer;
			this.proxies = proxies;
		}

		@Override
		public void process(HdtResource resource) {
			// Decided once per linking run, before the walk begins.
			boolean clearAllReferencesRequired = linker.isClearAllReferencesRequired(resource);
			for (TreeIterator<EObject> iterator = linker.getAllLinkableContents(model); iterator.hasNext();) {
				EObject object = iterator.next();
				if (clearAllReferencesRequired) {
					// Clearing first means relinking starts from empty references, rather than
					// addUnique appending a second proxy to a many-valued reference.
					linker.clearReferences(object);
				}
				linker.installProxies(resource, object, producer, proxies);
			}
		}
	}

	/**
	 * Eight strings set by the static initializer: trace task names, parts of the linking error
	 * message and load option keys.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[8];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		// The first chunk length is given here; each later length is read from the character that
		// follows a chunk.
		char chunkLength = '\u0019';
		int position = -1;
		int key = 115;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int offset = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk, and each
				// character is XORed with key ^ mask.
				switch (offset % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 46;
					break;
				}
				chars[offset] = (char) (chars[offset] ^ (key ^ mask));
				offset++;
			} while (offset < chars.length);
			decoded[index++] = new String(chars).intern();
			position += chunkLength;
			// While source remains, the character after the chunk gives the next chunk's length.
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the remaining strings come from a second block with its own key
			source = "";
			sourceLength = source.length();
			chunkLength = 'M';
			position = -1;
			key = 76;
			lastPart = true;
		}
		messages = decoded;
	}
}
