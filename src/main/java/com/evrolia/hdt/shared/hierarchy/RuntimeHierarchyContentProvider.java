/*
 * Keeps one HierarchyQueryContext for the current project, built on demand from the injected
 * context provider and resource descriptions. The context is held only weakly, so the garbage
 * collector may drop it. Builder events, when a source is bound, and input changes clear the
 * reference. The next updateContext, calculateChildren or withContext call then builds it again.
 * setProjectNameSupplier must be called before any of these, because building calls the supplier.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.google.inject.Inject;
import com.evrolia.hdt.reconciler.BuilderEventSource;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.HierarchyBlock;

import java.lang.ref.WeakReference;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.log4j.Logger;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;

public class RuntimeHierarchyContentProvider implements IResourceDescription.Event.Listener {

    private static final Logger logger = Logger.getLogger(RuntimeHierarchyContentProvider.class);

    @Inject
    private HierarchyQueryContext.HierarchyQueryContextProvider contextProvider;

    @Inject
    private IResourceDescriptions resourceDescriptions;

    /**
     * Its get() can return null at any time, either after a clear or after collection, so every
     * user checks or rebuilds.
     */
    private WeakReference<HierarchyQueryContext> cachedContext;
    private Supplier<String> projectNameSupplier;

    {
        // Starts empty, so the first use builds a context.
        cachedContext = new WeakReference<HierarchyQueryContext>(null);
    }

    /**
     * The injection is optional; without a bound event source, no builder events clear the cached
     * context.
     */
    @Inject(optional = true)
    protected void setupBuilderState(@BuilderEventSource final IResourceDescription.Event.Source source) {
        source.addListener(this::descriptionsChanged);
    }

    @Override
    public void descriptionsChanged(final IResourceDescription.Event event) {
        // Only the reference is dropped; rebuilding waits for the next request.
        cachedContext.clear();
    }

    public void inputChange(final Object oldInput, final Object newInput) {
        cachedContext.clear();
    }

    public void updateContext() {
        if (cachedContext.get() == null) {
            final HierarchyQueryContext newContext = contextProvider.get(projectNameSupplier.get(), resourceDescriptions);
            cachedContext = new WeakReference<HierarchyQueryContext>(newContext);
        }
    }

    public HierarchyBlock calculateChildren(final QualifiedName topLevel) {
        updateContext();
        try {
            // Any failure during the lookup is logged, and null is returned instead of being
            // propagated.
            return cachedContext.get().topLevel(topLevel);
        } catch (final Throwable t) {
            logger.error(t.getMessage(), t);
        }
        return null;
    }

    public <T> T withContext(final T fallback, final Function<HierarchyQueryContext, T> handler) {
        // The local variable keeps a strong reference, so the context cannot be collected while
        // the handler runs.
        HierarchyQueryContext context = cachedContext.get();
        if (context == null) {
            context = contextProvider.get(projectNameSupplier.get(), resourceDescriptions);
            cachedContext = new WeakReference<HierarchyQueryContext>(context);
        }
        try {
            return handler.apply(context);
        } catch (final InconsistentHierarchyException ex) {
            return fallback;
        }
    }

    public void setProjectNameSupplier(final Supplier<String> projectNameSupplier) {
        this.projectNameSupplier = projectNameSupplier;
    }

    /**
     * Returns the reference object itself, which is replaced whenever a new context is built.
     */
    public WeakReference<HierarchyQueryContext> getCachedContext() {
        return cachedContext;
    }

    public HierarchyQueryContext.HierarchyQueryContextProvider getContextProvider() {
        return contextProvider;
    }
}
