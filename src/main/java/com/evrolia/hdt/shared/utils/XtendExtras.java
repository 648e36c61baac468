/*
 * Gives Xtend code plain Java helpers: null tests that Xtend call sites expand inline, trimmed
 * token text of parsed elements read from the Xtext node model, grouping into multimaps, and
 * OR-ing of flag masks. Cross-reference walking shares one static scope object whose contains
 * answers true for anything, so every reference found under the anchor is reported.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.annotations.Nullable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Inline;
import org.eclipse.xtext.xbase.lib.MapExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * Non-Xtend methods imported in the Xtend framework
 *
 */
public class XtendExtras {

    private final static String errorMessage;

    // The message is kept XOR-encoded with a repeating key.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 35;
                break;
            case 1:
                key = 171;
                break;
            case 2:
                key = 40;
                break;
            case 3:
                key = 40;
                break;
            case 4:
                key = 127;
                break;
            case 5:
                key = 96;
                break;
            default:
                key = 164;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    @Pure
    @Inline("$1 != null")
    public static final boolean notNull(@Nullable Object x) {
        return x != null;
    }

    @Pure
    @Inline("$1 == null")
    public static final boolean isNull(@Nullable Object x) {
        return x == null;
    }

    @NonNull
    public static String pCleanText(@Nullable EObject node) {
        if (node == null) {
            return "";
        }
        // With a container present, the loop climbs to the ancestor node directly under the
        // container's node, so the text covers the whole child of the container and not just the
        // element. If the container's node is never reached, node_ ends up null and the result is
        // "".
        ICompositeNode node_ = NodeModelUtils.getNode(node);
        EObject container = node.eContainer();
        if (container != null) {
            ICompositeNode containerNode_ = NodeModelUtils
                    .getNode(container);

            while (node_ != null && node_.getParent() != containerNode_) {
                node_ = node_.getParent();
            }
        }

        return tokenTextOf(node_);
    }

    @NonNull
    public static String cleanText(@Nullable EObject node) {
        ICompositeNode node_ = NodeModelUtils.getNode(node);
        return tokenTextOf(node_);
    }

    @NonNull
    private static String tokenTextOf(@Nullable INode node) {
        // getTokenText drops hidden tokens at the ends and collapses hidden ones in between to
        // single spaces; trim then removes any remaining outer whitespace.
        return (node != null) ? NodeModelUtils.getTokenText(node).trim() : "";
    }

    @NonNull
    public static String cleanText(@NonNull EObject semanticElement,
            @NonNull EReference reference) {
        List<INode> nodes = NodeModelUtils
                .findNodesForFeature(semanticElement, reference);

        // No node for the feature gives an empty string, exactly one gives its text, and more than
        // one throws.
        if (nodes.size() == 0) {
            return "";

        } else if (nodes.size() == 1) {
            INode node = nodes.iterator().next();

            return tokenTextOf(node);
        }
        throw new IllegalArgumentException(errorMessage);
    }

    /**
     * Groups the elements under the key the function gives for each of them.
     *
     */
    @NonNull
    public static <K, V> Multimap<K, V> toMultimap(Iterable<V> in_,
            Functions.Function1<V, K> keyFunction) {
              // ArrayListMultimap keeps duplicates and insertion order per key: keying
              // ["a","bb","c"] by length gives 1 -> [a, c] and 2 -> [bb].
              Multimap<K, V> out = ArrayListMultimap.create();
              for (V element : in_) {
                out.put(keyFunction.apply(element), element);
              }
              return out;
    }

    public static <K, V> void forEach(Multimap<K, V> multimap,
            final Procedures.Procedure2<? super K, ? super Collection<? extends V>> action) {
        // Through the asMap view, the action runs once per distinct key with that key's whole
        // collection.
        MapExtensions.forEach(multimap.asMap(), action);
    }

    /**
     * Shared by all calls and never changed; only its contains answers are consulted by the walk.
     */
    private static Set<EObject> crossReferenceScope = new AnyEObjectSet();

    public static void walkAllCrossReferences(EObject anchor, EcoreUtil2.ElementReferenceAcceptor acceptor) {
        EcoreUtil2.findCrossReferences(anchor, crossReferenceScope, acceptor);
    }

    public static int flags(int mask, int ...args) {
        for (int arg : args) {
            // ORs each argument into the mask: flags(1, 2, 8) gives 11, and with no arguments the
            // mask is returned as given.
            mask |= arg;
        }
        return mask;
    }
}

/**
 * Scope that accepts every object as a cross reference target.
 */
class AnyEObjectSet implements Set<EObject> {

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean contains(Object o) {
        // Answers true for any object, null included, so every target passes the scope test.
        return true;
    }

    @Override
    public Iterator<EObject> iterator() {
        return null;
    }

    @Override
    public Object[] toArray() {
        return null;
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return null;
    }

    @Override
    public boolean add(EObject e) {
        return false;
    }

    @Override
    public boolean remove(Object o) {
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        // Answers true for any collection, matching contains.
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends EObject> c) {
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return false;
    }

    @Override
    public void clear() {
    }
}
