/*
 * Base for resource factories: subclasses pass each new resource through initializeAdapters, which
 * registers it with the injected evicting cache and installs an ImportedNamesAdapter, then returns
 * the same instance.
 */
package com.evrolia.hdt.shared.resource;

import com.google.inject.Inject;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.linking.impl.ImportedNamesAdapter;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.util.OnChangeEvictingCache;

public abstract class HdtResourceFactory implements IResourceFactory {

    @Inject
    private OnChangeEvictingCache evictingCache;

    protected <T extends Resource> T initializeAdapters(T resource) {
        evictingCache.getOrCreate(resource);
        ImportedNamesAdapter.findOrInstall(resource);
        return resource;
    }

}
