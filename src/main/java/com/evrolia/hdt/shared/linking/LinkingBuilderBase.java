/*
 * Serves as the shared base for linking builders, forwarding element handles, offsets, the library
 * symbol and the resource to an abstract per-resource info object. Subclasses supply that info and
 * the sinks for entries, issues, links and non-blocking operations. addEntry reduces to
 * addEntries, and the varargs beginningOf finds the first usable element among mixed arguments. A
 * static int array is kept at class level and shared by all instances.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.entry.SymbolTableEntries;
import com.evrolia.hdt.shared.linking.entry.SymbolTableEntry;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.linking.issues.LinkingIssue;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/** Base class for {@link LinkingBuilder LinkingBuilders}. */
public abstract class LinkingBuilderBase extends LinkingSink {

    LinkingBuilderBase() {
    }

    public ObjectHandle handle( EObject element ) {
        return resourceInfo().handle( element );
    }

    public Symbol librarySymbol() {
        return resourceInfo().librarySymbol();
    }

    /** Add a single entry to the symbol table entry of an {@link ObjectHandle}. */
    public final void addEntry( ObjectHandle handle, SymbolTableEntry entry ) {
        // A single entry is passed where SymbolTableEntries is expected, so every entry goes
        // through the one abstract addEntries sink.
        addEntries( handle, entry );
    }

    /** Add a list of computed links to the symbol table entry of an {@link ObjectHandle}.
     *
     * @param key The key into the symbol table. */
    @Override
    public abstract void addEntries( ObjectHandle key, SymbolTableEntries links );

    /**
     * Add a {@link LinkingIssue} detected during linking.
     */
    @Override
    public abstract void addIssue( LinkingIssue issue );

    /** See {@link LinkingSink} for the API contract of this function. */
    @Override
    public abstract void link( EObject container, EReference reference, Scope scope, ObjectHandles resolved );

    public abstract void nonBlockingOperation( LinkingOperation operation );

    public int beginningOf( EObject object ) {
        return resourceInfo().beginningOf( object );
    }

    public int endOf( EObject object ) {
        return resourceInfo().endOf( object );
    }

    public int beginningOf( List<? extends EObject> List ) {
        return resourceInfo().beginningOf( List );
    }

    @SafeVarargs
    final int beginningOf( Object... List ) {
        for (Object object : List) {
            if (object instanceof EObject e1) {
                return beginningOf( e1 );
            } else if (object instanceof EList) {
                @SuppressWarnings("unchecked")
                EList<? extends EObject> xList = (EList<? extends EObject>) object;
                if (!xList.isEmpty()) return beginningOf( xList.get( 0 ) );
            } else {
                if (object != null)
                    throw new IllegalStateException( errorPrefix + object.getClass().getSimpleName() );
            }
        }
        return -1;
    }

    /**
     * Every resource-dependent accessor here delegates to this info, so subclasses must return a
     * non-null value before those accessors are used.
     */
    abstract ResourceLinkingInfo resourceInfo();

    private static final String errorPrefix = "".intern();

    public int endOf( List<? extends EObject> eObjects ) {
        return resourceInfo().endOf( eObjects );
    }

    /**
     * Goes through resource(), so it depends on resourceInfo() as well.
     */
    public final URI resourceUri() {
        return resource().getURI();
    }

    public ResourceWithIdCacheAndLexicalInformation resource() {
        return resourceInfo().resource();
    }

    /**
     * Static, so one array is shared by every builder in the class loader rather than held per
     * instance.
     */
    private static int[] state;

    public static void setState( int[] state ) {
        // Stores the caller's array reference itself, so later changes by the caller are visible
        // through getState.
        LinkingBuilderBase.state = state;
    }

    public static int[] getState() {
        return state;
    }

    static {
        if (getState() != null) {
            setState( new int[4] );
        }
    }

}
