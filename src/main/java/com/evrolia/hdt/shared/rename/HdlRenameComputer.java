/*
 * Computes rename edits with Xtext's reference finder. The element at the cursor is resolved and
 * its target URIs are collected. RenameAcceptor then records a text region for each declaration
 * name and for each reference reported, keeping per-file helpers in FileInfos to compute line and
 * column positions. The regions sit in an ordered set, and processReferences turns each one into a
 * RuntimeTextEdit that carries the new name, grouped by document URI.
 */
package com.evrolia.hdt.shared.rename;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.evrolia.hdt.epl.document.ZeroBasedLineAndColumn;
import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.hdl.HdlPackage;
import com.evrolia.hdt.shared.utils.LineAndColumnCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.findReferences.IReferenceFinder;
import org.eclipse.xtext.findReferences.TargetURICollector;
import org.eclipse.xtext.findReferences.TargetURIs;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.IReferenceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.ITextRegion;

/**
 * Computes the rename result using the find references {@link IReferenceFinder} of Xtext
 */
public class HdlRenameComputer implements IRenameComputer {
	
	@Inject
	private Provider<TargetURIs> targetUrisProvider;

	@Inject
	private IReferenceFinder referenceFinder;

	@Inject
	private TargetURICollector targetUriCollector;

	@Inject
	private EObjectAtOffsetHelper offsetHelper;

	@Override
	public Map<URI, List<RuntimeTextEdit>> rename(XtextResource resource, IReferenceFinder.IResourceAccess resourceAccess,
			IResourceDescriptions indexData, int offset, String newName, IProgressMonitor monitor) {
		// No element at the offset means there is nothing to rename, so an empty map is returned
		// instead of an error.
		EObject target = offsetHelper.resolveElementAt(resource, offset);
		if (target == null) {
			return Collections.emptyMap();
		}
		TargetURIs targetURIs = targetUrisProvider.get();
		// The collector adds the URIs it derives from the target, and the target's own URI is
		// added as well so the search always includes it.
		targetUriCollector.add(target, targetURIs);
		targetURIs.addURI(EcoreUtil2.getURI(target));
		// LinkedHashSet keeps regions in the order they are found and drops repeats under
		// DocumentRegion's equals.
		Set<DocumentRegion> references = new LinkedHashSet<>();
		ResourceSet resourceSet = resource.getResourceSet();
		RenameAcceptor acceptor = new RenameAcceptor(references, resourceSet);
		// The name attribute marks where a declaration's own name sits, so the declaration is
		// renamed together with its references.
		EAttribute namePosition = HdlPackage.eINSTANCE.getHdlDeclaration_Name();

		for (URI uri : targetURIs) {
			// Each target URI is loaded into the resource set. Only HdlDeclaration targets get
			// their name region added, with -1 as the list index because the name is a single
			// value.
			EObject eobj = resourceSet.getEObject(uri, true);
			if (eobj instanceof HdlDeclaration) {
				acceptor.addRename(eobj, uri, namePosition, -1);
			}
		}

		// The finder calls back into the acceptor, which fills references; processReferences runs
		// only after the search has finished.
		referenceFinder.findAllReferences(targetURIs, resourceAccess, indexData, acceptor, monitor);
		return processReferences(references, newName);
	}
	
	/**
	 * Groups edits by document URI, each list in the set's iteration order; an empty set gives an
	 * empty map.
	 */
	protected Map<URI, List<RuntimeTextEdit>> processReferences(Set<DocumentRegion> references, String newName) {
		Map<URI, List<RuntimeTextEdit>> result = new HashMap<>();
		for (DocumentRegion fileRegion : references) {
			URI uri = fileRegion.documentUri();
			RuntimeTextEdit renamedText = RuntimeTextEdit.create(newName, fileRegion.region());
			result.computeIfAbsent(uri, key -> new ArrayList<>())
				.add(renamedText);
		}
		return result;
	}
	
	/**
	 * Converts each reported source element and feature into a DocumentRegion with line and column
	 * data, and adds it to the set shared with the caller.
	 */
	protected static class RenameAcceptor implements IReferenceFinder.Acceptor {

		private final Set<DocumentRegion> acceptedRegions;

		private final ResourceSet resourceSet;

		private final FileInfos fileInfos = new FileInfos();

		/**
		 * The two fixed parts of the error message thrown for a source outside an XtextResource;
		 * the source URI goes between them.
		 */
		private static final String[] MESSAGE_PARTS;

		// Decodes the string table
		static {
			String[] decoded = new String[2];
			int count = 0;
			String encoded = "";
			int encodedLength = encoded.length();
			int segmentLength = 14;
			int position = -1;
			while (true) {
				position++;
				char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 65;
							break;
						case 1:
							mask = 2;
							break;
						case 2:
							mask = 55;
							break;
						case 3:
							mask = 20;
							break;
						case 4:
							mask = 110;
							break;
						case 5:
							mask = 50;
							break;
						default:
							mask = 44;
							break;
					}
					chars[index] = (char) (chars[index] ^ (25 ^ mask));
				}
				decoded[count++] = new String(chars).intern();
				position += segmentLength;
				if (position >= encodedLength) {
					break;
				}
				segmentLength = encoded.charAt(position);
			}
			MESSAGE_PARTS = decoded;
		}

		public RenameAcceptor(Set<DocumentRegion> references, ResourceSet resourceSet) {
			// The set is kept by reference, so each region added here is visible to the caller
			// that passed it in.
			this.acceptedRegions = references;
			this.resourceSet = resourceSet;
		}

		@Override
		public void accept(EObject source, URI sourceURI, EReference eReference, int idx, EObject target,
				URI targetURI) {
			addRename(source, sourceURI, eReference, idx);
		}

		@Override
		public void accept(IReferenceDescription description) {
			// Index-based reports carry only a URI, so the source element is loaded from the
			// resource set before taking the shared path.
			URI uri = description.getSourceEObjectUri();

			addRename(resourceSet.getEObject(uri, true), uri, description.getEReference(),
					description.getIndexInList());
		}

		private void addRename(EObject source, URI sourceURI, EStructuralFeature structuralFeature, int indexInList) {
			// Helpers are looked up by the file URI without its fragment, so all elements of one
			// file share one FileInfo.
			FileInfo fileInfo = fileInfos.get(sourceURI.trimFragment());
			ITextRegion region = fileInfo.locationInFileProvider().getSignificantTextRegion(source, structuralFeature,
					indexInList);
			if (source.eResource() instanceof XtextResource) {
				XtextResource resource = (XtextResource) source.eResource();
				RenameOffsetFilter filter = fileInfo.renameOffsetFilter();
				// An empty region means no text was found for the feature, and the filter can veto
				// an offset; in both cases the region is skipped without error.
				if (!region.equals(ITextRegion.EMPTY_REGION) && filter.canRenameAtOffset(resource, region.getOffset())) {
					LineAndColumnCalculator calculator = fileInfo.lineAndColumnCalculator();
					ZeroBasedLineAndColumn startPosition = calculator.calculateLineAndColumn(resource, region.getOffset());
					// The end is the position of offset plus length: offset 40 with length 5 gives
					// the position of offset 45, just past the last character.
					ZeroBasedLineAndColumn endPosition = calculator.calculateLineAndColumn(resource,
							region.getOffset() + region.getLength());
					acceptedRegions.add(
						DocumentRegion.create(
							sourceURI, 
							ZeroBasedTextRegionWithLineAndColumn.create(region, startPosition, endPosition)
						)
					);
				}
			} else {
				// Line and column are only computed for an XtextResource, so any other resource
				// type stops the rename with an exception.
				throw new IllegalStateException(new StringBuilder(MESSAGE_PARTS[0]).append(sourceURI).append(MESSAGE_PARTS[1]).toString());
			}
		}
	}

}
