package com.evrolia.hdt.shared.librarymapping;

import com.google.common.collect.ImmutableSet;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Maps Resources to {@link Library}
 */
public interface ILibraryMapper {
    
    /**
     * @param resource
     * @return the mapped {@link Library}
     */
    Library get(Resource resource);
    
    /**
     * Delegates to {@link #get(Resource)}
     * 
     * @param element
     * @return the {@link #get(Resource)} of the containing resource.
     */
    
    default Library get(EObject element) {
        return this.get(element.eResource());
    }
    
    /**
     * @param resource
     * @param recursive
     *            If true, dependencies are crawled recursively. If false, only explicitely defined library is given.
     * @return the mapped {@link Library} as seen from the given resource, possibly including recursive
     *         dependencies
     */
    
    ImmutableSet<Library> getLibraries(Resource resource, boolean recursive);
    
}
