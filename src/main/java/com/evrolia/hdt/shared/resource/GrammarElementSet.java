package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.BitSet;
import com.carrotsearch.hppc.BitSetIterator;
import com.google.common.base.Preconditions;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.grammaranalysis.impl.GrammarElementTitleSwitch;

/**
 * Represents a mutable set of elements from the grammar model.
 * 
 * <p>
 * Internally, this is a compact bit set. Each bit index corresponds to the id of an element (see {@link GrammarElementIds}).
 * </p>
 */
public class GrammarElementSet implements Iterable<EObject> {

    final GrammarElementIds ids;
    private final BitSet bits;

    GrammarElementSet(final GrammarElementIds ids) {
        this.ids = ids;
        this.bits = new BitSet();
    }

    private GrammarElementSet(final GrammarElementIds ids, final BitSet bits) {
        this.ids = ids;
        this.bits = bits;
    }

    public GrammarElementSet copy() {
        return new GrammarElementSet(ids, (BitSet) bits.clone());
    }

    @Override
    public Iterator<EObject> iterator() {
        final BitSetIterator bitIndexes = bits.iterator();
        return new GrammarElementIterator(this, bitIndexes);
    }

    /**
     * Create a new set that is the intersection of this set and the other.
     */
    public GrammarElementSet intersection(final GrammarElementSet other) {
        Preconditions.checkArgument(other.ids == ids);
        final BitSet result = (BitSet) bits.clone();
        result.and(other.bits);
        return new GrammarElementSet(ids, result);
    }

    /**
     * Create a new set that is the union of this set and the other.
     */
    public GrammarElementSet union(final GrammarElementSet other) {
        Preconditions.checkArgument(other.ids == ids);
        final BitSet result = (BitSet) bits.clone();
        result.or(other.bits);
        return new GrammarElementSet(ids, result);
    }

    /**
     * Remove elements from this set.
     */
    public void removeAll(final GrammarElementSet other) {
        Preconditions.checkArgument(other.ids == ids);
        bits.andNot(other.bits);
    }

    /**
     * Remove a grammar element from this set.
     */
    public void remove(final EObject element) {
        bits.clear(toBitIndex(element));
    }

    /**
     * Add all grammar elements from the other set to this set.
     */
    public void addAll(final GrammarElementSet other) {
        Preconditions.checkArgument(other.ids == ids);
        bits.or(other.bits);
    }

    /**
     * Add a single grammar element to this set if not yet present.
     */
    public void add(final EObject element) {
        bits.set(toBitIndex(element));
    }

    public boolean contains(final EObject element) {
        return bits.get(toBitIndex(element));
    }

    public boolean isEmpty() {
        return bits.isEmpty();
    }

    public int size() {
        return (int) bits.cardinality();
    }

    private int toBitIndex(final EObject element) {
        // slot 0 is for nulls
        return element == null ? 0 : ids.id(element) + 1;
    }

    @Override
    public String toString() {
        final GrammarElementTitleSwitch titleSwticher = new GrammarElementTitleSwitch().showAssignments().showActionsAsRuleCalls().showQualified();
        final StringBuilder b = new StringBuilder();
        for (final Iterator<EObject> i = iterator(); i.hasNext();)
            b.append(titleSwticher.doSwitch(i.next())).append("\n");
        return b.toString();
    }

}
