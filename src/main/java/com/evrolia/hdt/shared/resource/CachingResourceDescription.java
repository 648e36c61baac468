/*
 * Wraps one resource description so that exported-object queries are answered from caches, while
 * imported names, reference descriptions and the URI pass straight to the delegate. At
 * construction the exported objects are grouped by their exact EClass. A by-type lookup then
 * merges the groups whose class is the requested type or a subtype of it.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IReferenceDescription;
import org.eclipse.xtext.resource.IResourceDescription;

public class CachingResourceDescription extends CachingSelectable implements IResourceDescription {

	/**
	 * Kept beside the superclass delegate because the pass-through calls below need the
	 * IResourceDescription type, not just ISelectable.
	 */
	private final IResourceDescription delegate2;
	private final Multimap<EClass, IEObjectDescription> exportedByClass;

	public CachingResourceDescription(IResourceDescription delegate) {
		super(delegate);
		this.delegate2 = delegate;
		// Must run after super(delegate), since building the map reads the exported objects
		// through the inherited cache.
		exportedByClass = buildExportedMultimap();
	}

	private Multimap<EClass, IEObjectDescription> buildExportedMultimap() {
		Multimap<EClass, IEObjectDescription> multimap = MultimapBuilder.hashKeys().arrayListValues().build();
		for (IEObjectDescription exportedObject : getExportedObjects()) {
			multimap.put(exportedObject.getEClass(), exportedObject);
		}
		return multimap;
	}

	@Override
	public Iterable<QualifiedName> getImportedNames() {
		return delegate2.getImportedNames();
	}

	@Override
	public Iterable<IReferenceDescription> getReferenceDescriptions() {
		return delegate2.getReferenceDescriptions();
	}

	@Override
	public URI getURI() {
		return delegate2.getURI();
	}

	@Override
	protected ImmutableList<IEObjectDescription> createExportedObjectsByTypeCacheEntry(EClass eClass) {
		ImmutableList.Builder<IEObjectDescription> collector = ImmutableList.builder();
		// Keys are exact classes, so a query for supertype A, with exports of classes B and C that
		// both extend A, adds both groups; the list follows hash key order, not export order.
		for (EClass keyEClass : exportedByClass.keySet()) {
			if (EcoreUtil2.isAssignableFrom(eClass, keyEClass)) {
				collector.addAll(exportedByClass.get(keyEClass));
			}
		}
		return collector.build();
	}

}
