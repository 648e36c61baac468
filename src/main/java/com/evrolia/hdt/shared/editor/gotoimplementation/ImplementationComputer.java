/*
 * Finds implementations for an editor position and turns them into source locations. Subclasses
 * supply the implementation URIs. getImplementationLocations then looks up a
 * LanguageSpecificImplementationComputer for each URI through a caching service loader. That
 * computer loads the target object, takes its significant text region, and adds the region with
 * the line and column of both ends to an ordered map. The filled map is wrapped in
 * ImplementationLocations.
 */
package com.evrolia.hdt.shared.editor.gotoimplementation;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.rename.ZeroBasedTextRegionWithLineAndColumn;
import com.evrolia.hdt.shared.utils.LineAndColumnCalculator;
import com.evrolia.hdt.shared.utils.Services;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import one.util.streamex.StreamEx;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.resource.ILocationInFileProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.ITextRegion;
import org.jspecify.nullness.Nullable;

public abstract class ImplementationComputer {
	private static final Logger LOGGER = Logger.getLogger(ImplementationComputer.class);

	public abstract List<ImplementationURI> getImplementationURIs(XtextResource resource, int offset);

	public abstract List<ImplementationURI> getImplementationURIs(EObject target);

	/**
	 * Returns the locations of the implementations found at the given offset, keyed by their URI. URIs without a
	 * language-specific computer are skipped.
	 */
	public ImplementationLocations getImplementationLocations(XtextResource resource, int offset) {
		// Only the URIs are kept here, and the OpenImplementationType of each ImplementationURI is
		// dropped.
		List<URI> uris = StreamEx.of(getImplementationURIs(resource, offset)) //
				.map(ImplementationURI::getURI) //
				.toList();
		int fallbackCode = ImplementationURI.getFallbackCode();

		ResourceSet resourceSet = resource.getResourceSet();
		// LinkedHashMap keeps the order in which subclasses returned the URIs. A URI listed twice
		// keeps its first position but holds the region put last.
		Map<URI, ZeroBasedTextRegionWithLineAndColumn> targetURIs = new LinkedHashMap<>();

		// A single loader serves the whole loop instead of a new one per URI.
		Services.CachingServiceLoader loader = Services.newCachingLoader();
		if (fallbackCode == 0) {
			ObjectHandles.setTag("");
		}
		for (URI uri : uris) {
			LanguageSpecificImplementationComputer computer = loader.get(uri, //
					LanguageSpecificImplementationComputer.class);
			// URIs with no matching computer are skipped without logging, so the result can hold
			// fewer entries than uris, or none.
			if (computer != null) {
				computer.add(resourceSet, uri, targetURIs);
			}
		}
		
		return ImplementationLocations.create(targetURIs);
	}

	/**
	 * Language-specific actions for implementations.
	 */
	public static class LanguageSpecificImplementationComputer {
		@Inject
		private ILocationInFileProvider locationProvider;

		@Inject
		private LineAndColumnCalculator lineCalculator;

		public void add(ResourceSet resourceSet, URI targetUri, Map<URI, ZeroBasedTextRegionWithLineAndColumn> r) {
			// The true flag lets the resource set load the target's resource on demand if it is
			// not loaded yet.
			EObject eobj = resourceSet.getEObject(targetUri, true);
			XtextResource xtextResource = getXtextResource(eobj);
			// Targets that do not live in an XtextResource are logged by getXtextResource and left
			// out of the map.
			if (xtextResource != null) {
				ITextRegion textRegion = locationProvider.getSignificantTextRegion(eobj);
				ZeroBasedTextRegionWithLineAndColumn totalRegion = getTotalRegion(xtextResource, textRegion);
				r.put(targetUri, totalRegion);
			}
		}

		public ZeroBasedTextRegionWithLineAndColumn getTotalRegion(XtextResource xtextResource, ITextRegion textRegion) {
			int state = ImplementationURI.getState();
			// The end position is taken at offset plus length. For example, offset 10 with length
			// 4 yields positions computed at offsets 10 and 14.
			ZeroBasedTextRegionWithLineAndColumn totalRegion = ZeroBasedTextRegionWithLineAndColumn.create( //
					textRegion, //
					lineCalculator.calculateLineAndColumn(xtextResource, textRegion.getOffset()), //
					lineCalculator.calculateLineAndColumn(xtextResource, textRegion.getOffset() + textRegion.getLength()));
			if (ObjectHandles.getTag() != null) {
				ImplementationURI.setState(state + 1);
			}
			return totalRegion;
		}
		
		private static final int[] KEYS = { 45, 24, 7, 119, 39, 123, 79 };

		private static final String missingResourceMessage = decode("");

		// XOR-decodes a string constant
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (29 ^ KEYS[i % 7]));
			}
			return new String(chars).intern();
		}

		public @Nullable XtextResource getXtextResource(EObject object) {
			// A null eResource also fails the instanceof test, so detached objects take the
			// logging branch and return null.
			if (object.eResource() instanceof XtextResource xtextResource) {
				return xtextResource;
			} else {
				LOGGER.error(missingResourceMessage);
				return null;
			}
		}
	}
}
