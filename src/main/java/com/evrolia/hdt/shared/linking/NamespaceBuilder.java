/*
 * Walks linking regions in the order given, keeping a stack of open namespaces so that each region
 * is attached to the innermost namespace that encloses its position. Namespaces, contributions
 * that start inside a parent, and named declarations are pushed as child namespaces, each given a
 * parent symbol and a link to its nearest enclosing namespace with a contributor. Declarations and
 * references are reported to the NamespaceTraverser under the enclosing symbol; those with a name
 * are also recorded by simple name in compactSymbols. Pushes and pops are reported as enter and
 * leave events, except for namespaces at position -1. Each change of innermost namespace is
 * appended to the paired offset and namespace lists.
 */
package com.evrolia.hdt.shared.linking;

import com.carrotsearch.hppc.IntArrayList;
import com.carrotsearch.hppc.ObjectArrayList;
import com.carrotsearch.hppc.ObjectStack;
import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.linking.scope.ScopeSupplier;
import com.evrolia.hdt.shared.linking.symbol.Symbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class NamespaceBuilder {
    
    /**
     * Supplies the root symbol and the shared scopeSuppliers list that contribution indices point
     * into.
     */
    final RootScopesBuilder                       owner;
    private final NamespaceTraverser              namespaceTraverser;
    /**
     * Open namespaces with the innermost on top; one is popped only when a later position falls
     * outside it.
     */
    ObjectStack<Namespace>                        namespaceStack;
    /**
     * Paired with {@link #namespaces}: entry {@code i} is the offset from which
     * {@code namespaces[i]} is the innermost open namespace.
     */
    IntArrayList                                  namespaceOffsets;
    /**
     * namespaceIndex of each namespace is the index of the entry written here when it was entered;
     * a later entry at the same offset can replace that entry.
     */
    ObjectArrayList<Namespace>                    namespaces;
    /**
     * Maps a simple name to one HandleRange, or to several: an ArrayList while regions are
     * processed and a HandleRange array once processSortedList ends.
     */
    Map<String, Object>                           compactSymbols;
    
    NamespaceBuilder(RootScopesBuilder owner, NamespaceTraverser namespaceTraverser) {
        this.owner = owner;
        this.namespaceTraverser = namespaceTraverser;
        this.namespaceStack = new ObjectStack<>();
        namespaceOffsets = new IntArrayList();
        namespaces = new ObjectArrayList<>();
        compactSymbols = new HashMap<>();
    }
    
    void processSortedList(List<LinkingRegion> sortedRegions) {
        for (LinkingRegion region : sortedRegions) {
            // Closing finished namespaces first leaves activeParent as the innermost namespace
            // still open at this region's position, or null at top level.
            Namespace activeParent = leaveNamespacesBefore(region.position());
            
            if (region instanceof Namespace) {
                linkParents(activeParent, (Namespace) region);
                
            } else if (region instanceof Contribution) {
                // Contributions, declarations and references need an enclosing namespace; at top
                // level this throws IllegalStateException.
                Preconditions.checkState(activeParent != null);
                Contribution contribution = (Contribution) region;
                
                // When the opening event of a namespace and a contribution coincide
                if (activeParent.position() == contribution.position()) {
                    // -1 marks a namespace that has no contributor yet, so it simply adopts this
                    // one.
                    if (activeParent.contributionIndex() == -1) {
                        activeParent.setContributionIndex(contribution.contributionIndex());
                    } else {
                        
                        // The namespace already has a contributor:
                        //   register the union of both suppliers as its new contribution
                        ScopeSupplier left = owner.scopeSuppliers.get(activeParent.contributionIndex());
                        ScopeSupplier right = owner.scopeSuppliers.get(contribution.contributionIndex());
                        // The union's index is the list size before the add; with 3 suppliers
                        // registered, the union is stored at index 3.
                        activeParent.setContributionIndex(owner.scopeSuppliers.size());
                        owner.scopeSuppliers.add(left.union(right));
                    }
                } else {
                    // A contribution that starts after its parent becomes a namespace reaching to
                    // the parent's end, not to its own end.
                    linkParents(activeParent, contribution.toNamespace(activeParent.endExclusive()));
                }
            } else if (region instanceof NamedDeclaration) {
                Preconditions.checkState(activeParent != null);
                NamedDeclaration declaration = (NamedDeclaration) region;
                // The declaration's own span becomes an artificial namespace, so regions inside it
                // are attached to it.
                Namespace artificial = Namespace.create(declaration.position(), declaration.endExclusive(), declaration.name());
                linkParents(activeParent, artificial);
                
                String name = declaration.name();
                // activeParent is still the enclosing namespace, not the artificial one just
                // pushed, so the name is appended to the enclosing symbol.
                Symbol parentSymbol = activeParent.symbol();
                Symbol nameSymbol = parentSymbol.append(name);
                namespaceTraverser.declaration(nameSymbol, declaration.objectHandle());
                // The compact entry covers from the declaration to the end of the enclosing
                // namespace, not just the declaration's span.
                addCompactSymbol(name, HandleRange.create(declaration.objectHandle(), declaration.position(), activeParent
                        .endExclusive()));
                
            } else if (region instanceof ObjectHandleReference) {
                Preconditions.checkState(activeParent != null);
                ObjectHandleReference declaration = (ObjectHandleReference) region;
                String name = declaration.name();
                if (name != null) {
                    Symbol parentSymbol = activeParent.symbol();
                    Symbol nameSymbol = parentSymbol.append(name);
                    namespaceTraverser.declaration(nameSymbol, declaration.objectHandle());
                    addCompactSymbol(name, HandleRange.create(declaration.objectHandle(), declaration.position(), activeParent
                            .endExclusive()));
                } else {
                    // An unnamed reference still reports its handle, with a null symbol and no
                    // compact entry.
                    namespaceTraverser.declaration(null, declaration.objectHandle());
                }
            } else {
                throw new IllegalStateException(region.getClass().getName());
            }
        }
        // Pops every namespace that does not enclose Integer.MAX_VALUE, sending their leave
        // events.
        leaveNamespacesBefore(Integer.MAX_VALUE);
        
        compactSymbols.entrySet().forEach(entry -> {
            Object value = entry.getValue();
            // Lists built by addCompactSymbol become arrays; names with a single HandleRange keep
            // it as is.
            if (value instanceof ArrayList) {
                entry.setValue(((ArrayList<?>) value).toArray(new HandleRange[0]));
            }
        });
    }
    
    /**
     * Without a parent, the child gets the root symbol and no contributor link. A parent with no
     * contributor passes on its own parentWithContributor, so the link skips levels that have
     * none.
     */
    private void linkParents(Namespace parent, Namespace child) {
        if (parent == null) {
            child.setParentSymbol(owner.rootSymbol);
        } else {
            // Both checks throw IllegalArgumentException when the child does not lie inside the
            // parent.
            Preconditions.checkArgument(parent.encloses(child));
            Preconditions.checkArgument(parent.position() <= child.position());
            child.setParentSymbol(parent.symbol());
            
            // Find the nearest contributable enclosing namespace
            Namespace nearest = (parent.contributionIndex() != -1) ? parent : parent
                    .parentWithContributor();
            child.setParentWithContribution(nearest);
        }
        enterNamespace(child);
    }
    
    private void addCompactSymbol(String name, HandleRange range) {
        // Ranges at the same position are merged by uniting their handles, but only against the
        // most recent range for that name. Example: x at 10 to 50 with handle A, then x at 10 with
        // B gives one range {A, B} from 10 to 50; x then at 20 turns the value into a two-element
        // list.
        compactSymbols.merge(name, range, (existing, newOne) -> {
            HandleRange toSimplify = (HandleRange) newOne;
            if (existing instanceof HandleRange) {
                HandleRange e = (HandleRange) existing;
                if (e.position() == toSimplify.position()) {
                    assert e.endExclusive() == toSimplify.endExclusive();
                    return HandleRange.create(e.handles().union(toSimplify.handles()), e.position(), e.endExclusive());
                }
                List<HandleRange> l = new ArrayList<>();
                l.add(e);
                l.add(toSimplify);
                return l;
            }
            @SuppressWarnings("unchecked")
            List<HandleRange> l = (List<HandleRange>) existing;
            HandleRange lastElement = l.get(l.size() - 1);
            if (lastElement.position() == toSimplify.position()) {
                assert lastElement.endExclusive() == toSimplify.endExclusive();
                l.set(l.size() - 1, HandleRange.create( //
                        lastElement.handles().union(toSimplify.handles()), //
                        lastElement.position(), //
                        lastElement.endExclusive() //
                ));
            } else {
                l.add(toSimplify);
            }
            return l;
        });
    }
    
    /**
     * Closes the open namespaces that do not enclose {@code position}.
     *
     * @return the now-innermost namespace to continue with,
     *         or {@code null} when no namespace remains open at that position.
     */
    private Namespace leaveNamespacesBefore(int position) {
        while (true) {
            if (namespaceStack.isEmpty() || namespaceStack.peek().encloses(position)) {
                if (namespaceStack.isEmpty()) {
                    return null;
                }
                return namespaceStack.peek();
            }
            
            // A popped namespace at position -1 is taken off the stack without a leave event.
            Namespace completedNamespace = namespaceStack.pop();
            if (completedNamespace.position() != -1) {
                namespaceTraverser.leave(completedNamespace.position(), completedNamespace.endExclusive(), completedNamespace.contributionIndex());
            }
            if (!namespaceStack.isEmpty()) {
                // The parent that stays open is innermost again from the child's end, so it is
                // registered at that offset.
                registerNamespace(namespaceStack.peek(), completedNamespace.endExclusive());
            }
        }
    }
    
    private void registerNamespace(Namespace parent, int begin) {
        // Two entries at one offset would be ambiguous, so the newer one replaces the last.
        // Example: a child ending at 40 registers its parent at 40; a sibling starting at 40 then
        // takes that slot.
        if (!namespaceOffsets.isEmpty() && namespaceOffsets.get(namespaceOffsets.size() - 1) == begin) {
            // Replace the entry registered at the same offset
            namespaceOffsets.elementsCount--;
            namespaces.elementsCount--;
            // After the decrement, the buffer slot at elementsCount still holds the dropped entry.
            // If the dropped entry was real and the replacing one is artificial, the replacing one
            // is marked real.
            if (parent.isArtificial() && !((Namespace) namespaces.buffer[namespaces.elementsCount]).isArtificial()) {
                parent.markReal();
            }
        }
        namespaceOffsets.add(begin);
        namespaces.add(parent);
    }
    
    private void enterNamespace(Namespace namespace) {
        namespaceStack.push(namespace);
        int begin = namespace.position();
        registerNamespace(namespace, begin);
        namespace.setNamespaceIndex(namespaces.size() - 1);
        // Position -1 still gets a stack slot and an offset entry, but no enter event.
        if (begin != -1) {
            namespaceTraverser.enter(begin, namespace.endExclusive(), namespace.contributionIndex());
        }
    }
    
}
