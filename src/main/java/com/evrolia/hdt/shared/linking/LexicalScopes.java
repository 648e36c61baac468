/*
 * Maps source positions to namespace contributions and answers scope queries at a position. Lookup
 * binary-searches the sorted positions array for the nearest contribution at or before the
 * position, then builds a CandidateResolver over it. That resolver uses the shared name-to-object
 * map and the contribution index. addDeclarations produces a new instance whose map holds extra
 * declared names and whose supplier is replaced by wrapped linking operations. contribution(i)
 * only works on such a wrapped instance.
 */
package com.evrolia.hdt.shared.linking;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.linking.handle.AnnotatedObjectHandle;
import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.scope.Scope;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;

import org.apache.log4j.Logger;

/** A sequence of ordered contributions, looked up by position. */
public final class LexicalScopes {

    static final Logger log = Logger.getLogger( LexicalScopes.class );

    /**
     * The flag values are single bits, so callers combine them with bitwise OR; NONE (0) requests
     * the default behaviour.
     */
    public static final int NONE = 0;

    public static final int WITHOUT_CONTRIBUTORS = 1 << 0;

    public static final int FALLBACK_TO_SUBSEQUENT_DECL = 1 << 1;

    public static final int PREFER_NAMESPACES_OVER_LEXICAL_ORDER = 1 << 2;

    private static final String message = "".intern();

    /** Sorted positions, one per entry of {@link #contributions}. */
    private final int[] positions;
    final Namespace[] contributions;

    private final ScopeRegistry supplier;

    /**
     * Declared names looked up by atPosition through namedObjects::get; this map may be shared
     * between instances.
     */
    final Map<String, Object> namedObjects;

    LexicalScopes( int[] positions, Namespace[] contributions, ScopeRegistry supplier, Map<String, Object> namedObjects ) {
        this.positions = positions;
        this.contributions = contributions;
        this.supplier = supplier;
        this.namedObjects = namedObjects;
    }

    /**
     * The public construction path always uses an uncached LexicalScopeSource over the given
     * suppliers.
     */
    LexicalScopes( int[] positions, Namespace[] contributions, ScopeSupplier[] suppliers, Map<String, Object> namedObjects ) {
        this( positions, contributions, suppliers, namedObjects, false );
    }

    private LexicalScopes(
        int[] positions, Namespace[] contributions, ScopeSupplier[] suppliers,
        Map<String, Object> namedObjects, boolean caching ) {
        this.positions = positions;
        this.contributions = contributions;
        ScopeRegistry lexicalSupplier = new LexicalScopeSource( suppliers, this );
        // Caching is enabled only for the temporary instance that addDeclarations hands to its
        // collector.
        this.supplier = caching ? new CachingScopeSource( lexicalSupplier ) : lexicalSupplier;
        this.namedObjects = namedObjects;
    }

    /**
     * Returns the scope at the given position. The {@code flags} may not combine
     * {@link #FALLBACK_TO_SUBSEQUENT_DECL} with {@link #PREFER_NAMESPACES_OVER_LEXICAL_ORDER}.
     */
    public Scope atPosition( int position, int flags ) {
        // Rejects flags only when both mutually exclusive bits are set: flags 6 (2|4) throws
        // IllegalArgumentException, while 3 (1|2) or 5 (1|4) pass.
        Preconditions.checkArgument(
            ( flags & ( LexicalScopes.FALLBACK_TO_SUBSEQUENT_DECL
                    | LexicalScopes.PREFER_NAMESPACES_OVER_LEXICAL_ORDER ) ) != ( LexicalScopes.FALLBACK_TO_SUBSEQUENT_DECL
                            | LexicalScopes.PREFER_NAMESPACES_OVER_LEXICAL_ORDER ),
            message,
            flags );
        return scopeAt( position, flags, namedObjects::get );
    }

    public static int positionOf( ObjectHandle handle ) {
        Optional<OffsetAnnotation> annotation = AnnotatedObjectHandle.annotation( handle, OffsetAnnotation.class );
        // Returns the offset stored in the handle's OffsetAnnotation, or -1 when the handle
        // carries none.
        return annotation.isPresent() ? annotation.orElseThrow().offset : -1;
    }

    Scope scopeFor( Namespace namespace, SymbolTableAccess builder ) {
        int contributionIndex = namespace.contributionIndex();
        // A namespace whose contribution index is -1 has no supplied scope, and null is returned
        // instead of querying the supplier.
        return contributionIndex != -1 ? supplier.getScope( contributionIndex, builder ) : null;
    }

    UnblockingOperation contribution( int i ) {
        // Only an ArrayScopeSource, which addDeclarations installs via wrapSuppliers, exposes
        // per-index operations; any other supplier throws UnsupportedOperationException.
        if (supplier instanceof ArrayScopeSource array) {
            ScopeLinkingOperation operation = array.operations[i];
            return UnblockingOperation.from( operation, operation.handle() );
        } else {
            throw new UnsupportedOperationException();
        }
    }

    final Scope scopeAt( int position, int flags, Function<String, Object> scopeDataProvider ) {
        int idx = searchPosition( position, 0 );
        // A position before the first recorded position has no enclosing contribution and yields
        // an empty scope.
        if (idx < 0) return Scope.empty();
        Namespace namespace = contributions[idx];
        return newScope( position, flags, scopeDataProvider, namespace, idx );
    }

    private Scope newScope(
        int position, int flags, Function<String, Object> scopeDataProvider, Namespace namespace,
        int idx ) {
        return new CandidateResolver( this, scopeDataProvider, position, namespace, flags, idx );
    }

    /** Add lexical declarations to a copy of these lexical scopes.
     *
     * @param builder The ongoing linking builder
     * @param localScopeContributor A procedure for adding declarations.
     * @return a new object that has the existing declarations as well as the new ones */
    LexicalScopes addDeclarations(
        ImplicitDeclarationComputation.ImplicitDeclarationsLinkingBuilder builder,
        Consumer<? super DeclarationCollector> localScopeContributor ) {

        // Requires the current supplier to be a LexicalScopeSource, or the cast throws
        // ClassCastException. The copy reuses its raw suppliers with caching so the collector can
        // query scopes repeatedly.
        LexicalScopes newScope = new LexicalScopes( positions, contributions, ((LexicalScopeSource) supplier).suppliers,
            namedObjects, true );
        DeclarationCollector collector = new DeclarationCollector( newScope, builder );
        localScopeContributor.accept( collector );
        Map<String, Object> additionalScope = collector.declared;
        Map<String, Object> newNamedObjects;
        // With no new names the existing map is shared rather than copied.
        if (additionalScope.isEmpty()) {
            newNamedObjects = namedObjects;
        } else {
            newNamedObjects = new HashMap<>( namedObjects );
            // On a name clash, the newly declared object replaces the existing one in the copy;
            // the original map is left unchanged.
            newNamedObjects.putAll( additionalScope );
        }
        // The result keeps the same positions and contributions, but its supplier is the builder's
        // wrapped operations, one per contribution.
        return new LexicalScopes( positions, contributions, builder.wrapSuppliers( supplier ), newNamedObjects );
    }

    @VisibleForTesting
    public LexicalScopes forTestingOnlyAddDeclarations(
        BiConsumer<? super Symbol, ? super ObjectHandle> symbolTable,

        BiConsumer<IntFunction<Scope>, LexicalDeclarationsBuilder> localScopeContributor ) {
        // Adapts a plain symbol-table callback into an AliasCollectingBuilder and exposes the
        // collector's atPosition and addDeclaration as the two callbacks.
        return addDeclarations( new AliasCollectingBuilder<>(
            this, symbolTable ), collector -> localScopeContributor.accept(
                collector::atPosition, collector::addDeclaration ) );
    }

    private Namespace contributionAt( int position, int fromIndex ) {
        int idx = searchPosition( position, fromIndex );
        return idx >= 0 ? contributions[idx] : null;
    }

    /** Returns the index of the last entry in {@link #positions} that is not greater than {@code position}, searching
     * from the given start index; a negative value if there is none. */
    final int searchPosition( int position, int fromIndex ) {
        int index = Arrays.binarySearch( positions, fromIndex, positions.length, position );
        // A miss returns -(insertion+1), which is turned into insertion-1. For positions [0,10,20]
        // and position 15, the search gives -3, then 2-1 = 1, which is the entry for 10. Position
        // -5 gives -1. On duplicate positions, the matched index is whichever one
        // Arrays.binarySearch finds.
        return index >= 0 ? index : -(index + 1) - 1;
    }

    /**
     * Binary search of {@code position} in {@code handles} between {@code fromIndex} and {@code end}.
     *
     * @return the index of a matching element, or {@code -(insertionPoint + 1)}.
     */
    static int findPosition( HandleRange[] handles, int fromIndex, int end, int position ) {
        int lo = fromIndex;
        int hi = end - 1;
        while (lo <= hi) {
            // An unsigned shift halves lo+hi correctly even if the sum overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = handles[mid].position();
            int compare = Integer.compare( midVal, position );

            if (compare < 0) {
                lo = mid + 1;
            } else if (compare > 0) {
                hi = mid - 1;
            } else {
                // Returns index of element with same position
                return mid;
            }
        }
        // Encodes the insertion point like Arrays.binarySearch. For handle positions [5,9] and
        // position 7, lo ends at 1 and -2 is returned.
        return -(lo + 1);
    }
}
