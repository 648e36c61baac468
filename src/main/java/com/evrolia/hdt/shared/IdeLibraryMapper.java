/*
 * Maps EMF resources to libraries in the IDE. The resource overload finds a LibraryMapperResolver
 * adapter on the resource's ResourceSet and reads its URI-to-library map. It falls back to
 * WORK_LIBRARY when there is no adapter, no map or no entry. The URI overload always returns
 * WORK_LIBRARY, and getLibraries returns the same three libraries whatever its arguments.
 */
package com.evrolia.hdt.shared;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.evrolia.hdt.shared.librarymapping.ILibraryMapper;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperResolver;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * The IdeLibraryMapper maps objects to their libraries, using a
 * LibraryMapperResolver from within an EMF ResourceSet.
 */
@SuppressWarnings("all")
public class IdeLibraryMapper implements ILibraryMapper {
  @Override
  public Library get(final Resource resource) {
    // Takes the first adapter of type LibraryMapperResolver, and head yields null when there is
    // none. The resource must belong to a ResourceSet, or this line throws a NullPointerException.
    final LibraryMapperResolver adapter = IterableExtensions.<LibraryMapperResolver>head(Iterables.<LibraryMapperResolver>filter(resource.getResourceSet().eAdapters(), LibraryMapperResolver.class));
    Map<URI,Library> _mappings = null;
    if (adapter!=null) {
      _mappings=adapter.getMappings();
    }
    Library _get = null;
    if (_mappings!=null) {
      _get=_mappings.get(resource.getURI());
    }
    Library _elvis = null;
    if (_get != null) {
      _elvis = _get;
    } else {
      _elvis = Library.WORK_LIBRARY;
    }
    return _elvis;
  }
  
  public Library get(final URI file) {
    return Library.WORK_LIBRARY;
  }
  
  @Override
  public ImmutableSet<Library> getLibraries(final Resource resource, final boolean includeWorkLibrary) {
    return ImmutableSet.<Library>of(Library.WORK_LIBRARY, Library.IEEE_LIBRARY, Library.STD_LIBRARY);
  }
}
