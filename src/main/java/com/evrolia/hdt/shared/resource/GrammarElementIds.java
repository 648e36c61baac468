package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectLongHashMap;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.Grammar;
import org.eclipse.xtext.IGrammarAccess;

/**
 * Indexes all grammar elements (EObject instances in the grammar model).
 * 
 * <p>
 * Recursively descends into used grammars. The result is a mapping between all grammar elements and integers that uniquely identify each element.
 * </p>
 * <p>
 * A different grammar results in different ids, so this set of ids is not suitable for persistence (e.g. on disk). They can however be used in to keep homogeneous collections of grammar elements (e.g. compactly/efficiently in a bitset).
 * </p>
 */
@Singleton
public class GrammarElementIds {

    private final IGrammarAccess grammarAccess;
    private ObjectFragmentIndex idMap;

    @Inject
    public GrammarElementIds(final IGrammarAccess grammar) {
        this.grammarAccess = grammar;
    }

    ObjectFragmentIndex grammarElementToIdMap() {
        ObjectFragmentIndex result = idMap;
        if (result == null)
            synchronized (this) {
                result = idMap;
                if (result == null) {
                    final ObjectLongHashMap<EObject> elementToId = new ObjectLongHashMap<>();
                    Grammar g = grammarAccess.getGrammar();
                    while (g != null) {
                        for (TreeIterator<EObject> i = EcoreUtil2.eAll(g); i.hasNext();) {
                            final EObject element = i.next();
                            elementToId.put(element, elementToId.size());
                        }
                        if (g.getUsedGrammars().isEmpty()) {
                            break;
                        } else {
                            g = g.getUsedGrammars().get(0);
                        }
                    }
                    result = ObjectFragmentIndex.create(elementToId);
                    idMap = result;
                }
            }
        return result;
    }

    /**
     * Creates a new (mutable) set of grammar elements.
     */
    public GrammarElementSet newSet() {
        return new GrammarElementSet(this);
    }

    /**
     * Returns the unique integer (0..N-1) associated with the given element, where N is the total number of elements in the element model.
     */
    public int id(final EObject element) {
        return grammarElementToIdMap().id(element);
    }

    public EObject grammarElement(final int index) {
        return (EObject) grammarElementToIdMap().intToObject().get(index);
    }

}
