/*
 * EMF adapter exposing a read-only map from resource URIs to the Library each one is mapped to.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.shared.librarymapping.Library;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.URI;

public interface LibraryMappingAdapter extends Adapter {

	ImmutableMap<URI, Library> getLibraryMapping();

}
