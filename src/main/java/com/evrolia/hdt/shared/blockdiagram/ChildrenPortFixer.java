/*
 * Reroutes block-diagram edges that cross group boundaries so that each new edge lies in the group
 * of its inner end. For each edge of a node, getGroupsList gives the groups around both ends and
 * the shared outer part is dropped. On each remaining group, createPorts finds or adds a port, and
 * createEdge, folded from the inner end outwards, adds one connecting edge per step. The original
 * edge is then reattached to the outermost ports. Below the top level, addBoundaryPorts first
 * gives nested grouped ends their own ports, and detachGroupedPorts afterwards folds ports on
 * ungrouped nodes back onto those nodes.
 */
package com.evrolia.hdt.shared.blockdiagram;

import com.google.common.base.Objects;
import com.google.common.collect.LinkedListMultimap;
import com.evrolia.hdt.blockdiagram.model.BlockDiagram;
import com.evrolia.hdt.blockdiagram.model.GenerateStatementBlock;
import com.evrolia.hdt.blockdiagram.model.StatementBlock;
import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.PortDirection;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * This class fixes ports on the children of a node that appear on an edge not declared inside that child.
 * 
 * Transforms:
 * 
 * <pre>
 * 	+--------+
 * 	| Top    |
 * 	|      A +--------+
 * 	|   B +--+ C      |
 * 	+-----+   |        |
 * 	      +---+        |
 * 	          |        |
 * 	          +--------+
 * </pre>
 * 
 * Into:
 * 
 * <pre>
 * 	+------------------+
 * 	| Top              |
 * 	|         +--------+
 * 	| +--------+       |
 * 	| |      A |       |
 * 	| |   B +--+ C     |
 * 	| +-----+  |       |
 * 	|       +--+       |
 * 	|          |       |
 * 	|          +-------+
 * 	+------------------+
 * </pre>
 * 
 * by adding a wire from A to Top resp. Top to C.
 */
public class ChildrenPortFixer {
    /**
     * Shared EMF factory for every port, link and edge this class creates.
     */
    private static final GgraphFactory factory = GgraphFactory.eINSTANCE;

    /**
     * Holds each from/to terminal pair already joined by createEdge, keyed by the from terminal;
     * fixNodePorts clears it on entry, so its contents only cover the node being fixed.
     */
    private final LinkedListMultimap<Object, Object> connections = LinkedListMultimap.<Object, Object> create();

    /**
     * Applies this fixer.
     * 
     * @param diagram
     *            Diagram to clean
     */
    public void fixPorts(final BlockDiagram diagram) {
        // Each architecture is fixed separately, so connections is reset between architectures.
        diagram.getArchitectures().forEach(block -> fixNodePorts(block));
    }

    /**
     * Applies this fixer.
     * 
     * @param node
     *            Node to clean
     */
    public void fixPorts(final GNode node) {
        fixNodePorts(node);
    }

    /**
     * Fixes the ports of a single node.
     * 
     * @param node
     *            Selected node for portfixing
     */
    private void fixNodePorts(final GNode node) {
        // Reset first so pairs remembered from an earlier node don't suppress edges for this one.
        this.connections.clear();
        // Without edges there is nothing to reroute, and without group children no edge can cross
        // a group boundary, so the node is left as it is.
        if (node.getEdges().isEmpty() || node.getGroup().isEmpty()) {
            return;
        }
        // EcoreUtil2 also tests the node itself; only nodes outside any BlockDiagram get boundary
        // ports and port detaching below.
        boolean isTop = EcoreUtil2.getContainerOfType(node, BlockDiagram.class) != null;
        for (final GEdge e : node.getEdges()) {
            if (!isTop) {
                // Runs before the ends are read below, so an end it replaces by a new port is
                // where the group chains start.
                this.addBoundaryPorts(e);
            }
            final Terminal srcNode = e.getSource();
            final Terminal trgNode = e.getTarget();
            // getGroupsList gives innermost first; reversing puts the outermost group at index 0
            // so both lists can be compared position by position.
            List<GNode> srcGroups = ListExtensions.<GNode> reverse(this.getGroupsList(srcNode));
            List<GNode> trgGroups = ListExtensions.<GNode> reverse(this.getGroupsList(trgNode));
            // Count the positions at which both group chains agree
            int i = 0;
            // i counts indices where both lists hold the same group, j walks up to the shorter
            // length; source groups [Top, A] and target groups [Top, C] give i = 1.
            int j = 0;
            boolean inRange = j <= (Math.min(((Object[]) Conversions.unwrapArray(srcGroups, Object.class)).length, ((Object[]) Conversions.unwrapArray(trgGroups, Object.class)).length) - 1);
            while (inRange) {
                {
                    boolean sameGroup = Objects.equal(srcGroups.get(j), trgGroups.get(j));
                    if (sameGroup) {
                        i++;
                    }
                    j = j + 1;
                }
                inRange = j <= (Math.min(((Object[]) Conversions.unwrapArray(srcGroups, Object.class)).length, ((Object[]) Conversions.unwrapArray(trgGroups, Object.class)).length) - 1);
            }

            // The entries past the first i are the groups each end has to leave; in the example
            // srcChain is [A] and trgChain is [C].
            List<GNode> srcChain = srcGroups.subList(i, ((Object[]) Conversions.unwrapArray(srcGroups, Object.class)).length);
            List<GNode> trgChain = trgGroups.subList(i, ((Object[]) Conversions.unwrapArray(trgGroups, Object.class)).length);

            if (!isTop) {
                // A port end already sits on the innermost group, so that group needs no extra port
                if (srcNode instanceof GPort && trgNode instanceof GNode && !srcChain.isEmpty()) {
                    // For a port end, getGroup returns the node owning the port, so that node is
                    // the last chain entry and already carries a port; it is dropped, turning [A,
                    // B] into [A].
                    srcChain = IterableExtensions.<GNode> toList(IterableExtensions.<GNode> take(srcChain, ((Object[]) Conversions.unwrapArray(srcChain, Object.class)).length - 1));
                } else if (srcNode instanceof GNode && trgNode instanceof GPort && !trgChain.isEmpty()) {
                    trgChain = IterableExtensions.<GNode> toList(IterableExtensions.<GNode> take(trgChain, ((Object[]) Conversions.unwrapArray(trgChain, Object.class)).length - 1));
                }
            }

            // Only continue when neither chain starts at 'node' itself
            if ((IterableExtensions.<GNode> head(srcChain) != node) && (IterableExtensions.<GNode> head(trgChain) != node)) {
                // Reached when neither chain starts at node; an empty chain has a null head and
                // passes. A port end needs a port on each crossed group, while a node end uses the
                // groups themselves as terminals.
                List<? extends Terminal> srcPorts;
                if (e.getSource() instanceof GPort) {
                    // Each group in srcChain maps to an OUT port carrying the link of e, reusing
                    // one with the same scoping URI.
                    srcPorts = ListExtensions.map(srcChain, createPorts(e, (GPort) e.getSource(), true));
                } else {
                    srcPorts = srcChain;
                }
                List<? extends Terminal> trgPorts;
                if (e.getTarget() instanceof GPort) {
                    // Same for the target side, with IN ports.
                    trgPorts = ListExtensions.map(trgChain, createPorts(e, (GPort) e.getTarget(), false));
                } else {
                    trgPorts = trgChain;
                }

                // Folding from the innermost entry, starting at the original end, adds one edge
                // per step: on the source side from the source to the innermost port and then
                // outwards, on the target side from the outer port inwards. With srcPorts [pA]
                // this adds source to pA inside the group of the source.
                IterableExtensions.fold(ListExtensions.reverseView(srcPorts), e.getSource(), createEdge(e, true));
                IterableExtensions.fold(ListExtensions.reverseView(trgPorts), e.getTarget(), createEdge(e, false));
                // e itself is then moved to the outermost ports, joining both chains at the level
                // where the groups agree; an empty list leaves that end unchanged.
                boolean hasSrcPort = (!Objects.equal(IterableExtensions.head(srcPorts), null));
                if (hasSrcPort) {
                    e.setSource(IterableExtensions.head(srcPorts));
                }
                boolean hasTrgPort = (!Objects.equal(IterableExtensions.head(trgPorts), null));
                if (hasTrgPort) {
                    e.setTarget(IterableExtensions.head(trgPorts));
                }
            }
        }
        // Runs only after every edge has been rerouted, since it walks the edges of the whole
        // subtree.
        if (!isTop) {
            detachGroupedPorts(node);
        }
    }

    /**
     * Moves edge ends from ports of nodes that are not grouped back onto those nodes and removes the ports.
     */
    private void detachGroupedPorts(GNode node) {
        // Edges of node and of every group below it, gathered depth-first.
        ArrayList<GEdge> edges = new ArrayList<GEdge>();
        collectEdges(node, edges);
        // Remembers the owner of a port after it has been removed from it
        HashMap<GPort, GNode> portOwnerMap = new HashMap<GPort, GNode>();
        for (final GEdge e : edges) {
            {
                Terminal source = e.getSource();
                if (source instanceof GPort) {
                    GNode owner = null;
                    EObject container = source.eContainer();
                    // Removing a port from its owner's containment list clears its container, so a
                    // port used by several edge ends is found again through portOwnerMap after the
                    // first end has removed it.
                    if (((GNode) container) != null) {
                        owner = (GNode) container;
                    } else {
                        owner = portOwnerMap.get(source);
                    }
                    portOwnerMap.put((GPort) source, owner);
                    // Only ports on ungrouped nodes are folded back: the edge end moves onto the
                    // node and the port is removed, while ports on grouped nodes remain.
                    if (!owner.isGrouped()) {
                        e.setSource(owner);
                        owner.getPorts().remove(source);
                    }
                }

                // The target end follows the same rule as the source end.
                Terminal target = e.getTarget();
                if (target instanceof GPort) {
                    GNode owner = null;
                    EObject container = target.eContainer();
                    if (((GNode) container) != null) {
                        owner = (GNode) container;
                    } else {
                        owner = portOwnerMap.get(target);
                    }
                    portOwnerMap.put((GPort) target, owner);
                    if (!owner.isGrouped()) {
                        e.setTarget(owner);
                        owner.getPorts().remove(target);
                    }
                }
            }
        }
    }

    /**
     * Adds the group's own edges before recursing into each group child, which is cast to GNode.
     */
    private void collectEdges(GNode group, ArrayList<GEdge> edges) {
        edges.addAll(group.getEdges());
        for (final Terminal child : group.getGroup()) {
            {
                collectEdges((GNode) child, edges);
            }
        }
    }

    /**
     * Adds a port on each end of the edge that lies in a different group ancestor than the other end.
     */
    private void addBoundaryPorts(final GEdge e) {
        final Terminal src = e.getSource();
        final Terminal trg = e.getTarget();
        final GNode srcAncestor = this.getGroupAncestor(src);
        final GNode trgAncestor = this.getGroupAncestor(trg);
        // Ends with the same ancestor, including two ends with none, need no boundary port.
        if (Objects.equal(srcAncestor, trgAncestor)) {
            return;
        }
        // Only an end with such an ancestor gets a port, OUT at the source and IN at the target;
        // createPort also moves that end of e onto the new port.
        if (srcAncestor != null) {
            this.createPort(src, e, PortDirection.OUT);
        }
        if (trgAncestor != null) {
            this.createPort(trg, e, PortDirection.IN);
        }
    }

    /**
     * Creates a port with the given direction on 'node' and attaches the matching end of 'e' to it.
     */
    private GPort createPort(final Terminal node, final GEdge e, final PortDirection direction) {
        // Only node ends get a port; any other terminal leaves e unchanged.
        if ((node instanceof GNode)) {
            // The new port copies the name and scoping URI of the node's link, both null when the
            // node has no link.
            final GPort port = ObjectExtensions.<GPort> operator_doubleArrow(factory.createGPort(), new Procedures.Procedure1<GPort>() {
                @Override
                public void apply(final GPort it) {
                    it.setDirection(direction);
                    it.setLink(ObjectExtensions.<Link> operator_doubleArrow(factory.createLink(), new Procedures.Procedure1<Link>() {
                        @Override
                        public void apply(final Link it) {
                            String name = null;
                            if (((GNode) node).getLink() != null) {
                                name = ((GNode) node).getLink().getName();
                            }
                            it.setName(name);
                            URI scopingUri = null;
                            if (((GNode) node).getLink() != null) {
                                scopingUri = ((GNode) node).getLink().getScopingUri();
                            }
                            it.setScopingUri(scopingUri);
                        }
                    }));
                }
            });
            ((GNode) node).getPorts().add(port);
            // IN moves the target of e onto the port, OUT the source; any other value only adds
            // the port.
            final PortDirection p = direction;
            if (p != null) {
                switch (p) {
                    case IN:
                        e.setTarget(port);
                        break;
                    case OUT:
                        e.setSource(port);
                        break;
                    default:
                        break;
                }
            }
        }
        // Callers reach the new port through e, not through this result.
        return null;
    }

    /**
     * This function returns the first grouped node, starting at 'node' itself, that is nested at least two levels
     * deep.
     */
    protected GNode getGroupAncestor(final EObject node) {
        // Walks outwards through GNode containers; a grouped node qualifies only if it has a
        // container and a grandcontainer, and the walk returns null at the first container that is
        // not a GNode.
        EObject current = node;
        while (current instanceof GNode) {
            boolean found = false;
            boolean isGrouped = ((GNode) current).isGrouped();
            if (isGrouped) {
                found = ((current.eContainer() != null) && (current.eContainer().eContainer() != null));
            }
            if (found) {
                return (GNode) current;
            }
            current = current.eContainer();
        }
        return null;
    }

    /**
     * Returns the group directly holding a terminal: a GenerateStatementBlock container is the
     * group itself, any other StatementBlock is looked through by recursing to its container, a
     * GNode container is returned as is, and anything else gives null.
     */
    protected GNode getGroup(final EObject node) {
        GNode result = null;
        final EObject container = node.eContainer();
        boolean matched = false;
        // Checked first, so it takes precedence over the StatementBlock case below.
        if (container instanceof GenerateStatementBlock) {
            matched = true;
            result = ((GNode) container);
        }
        if (!matched) {
            if (container instanceof StatementBlock) {
                matched = true;
                result = this.getGroup(container);
            }
        }
        if (!matched) {
            if (container instanceof GNode) {
                matched = true;
                result = ((GNode) container);
            }
        }
        if (!matched) {
            result = null;
        }
        return result;
    }

    /**
     * Lists the groups around a terminal from innermost to outermost by applying getGroup until it
     * yields null; a terminal without a group gives an empty list.
     */
    protected List<GNode> getGroupsList(final Terminal node) {
        final ArrayList<GNode> result = CollectionLiterals.<GNode> newArrayList();
        EObject current = this.getGroup(node);
        boolean hasGroup = (current != null);
        while (hasGroup) {
            {
                result.add(((GNode) current));
                current = this.getGroup(current);
            }
            hasGroup = (current != null);
        }
        return result;
    }

    /**
     * Returns a fold step that connects two terminals with a copy of 'e' in their group, once per pair, and passes
     * the next terminal on.
     */
    protected Functions.Function2<? super Terminal, ? super Terminal, ? extends Terminal> createEdge(final GEdge e, final boolean dir) {
        // The fold passes the accumulated inner terminal as source and the next chain entry as
        // target; dir tells whether the new edge points outwards (source side) or inwards (target
        // side).
        final Functions.Function2<Terminal, Terminal, Terminal> step = new Functions.Function2<Terminal, Terminal, Terminal>() {
            @Override
            public Terminal apply(final Terminal source, final Terminal target) {
                Terminal from = null;
                if (dir) {
                    from = source;
                } else {
                    from = target;
                }
                final Terminal srcNode = from;
                Terminal to = null;
                if (dir) {
                    to = target;
                } else {
                    to = source;
                }
                final Terminal trgNode = to;
                // An edge is added only for a pair not yet recorded, so edges sharing a chain
                // segment get a single connecting edge.
                List<Object> known = connections.get(srcNode);
                if (known == null || !known.contains(trgNode)) {
                    connections.put(srcNode, trgNode);
                    Terminal groupMember = null;
                    // The edge goes into the group of the inner terminal, the from end when dir is
                    // true and the to end otherwise; either way it is the accumulator.
                    if (dir) {
                        groupMember = srcNode;
                    } else {
                        groupMember = trgNode;
                    }
                    getGroup(groupMember).getEdges().add(ObjectExtensions.<GEdge> operator_doubleArrow(factory.createGEdge(), new Procedures.Procedure1<GEdge>() {
                        @Override
                        public void apply(final GEdge it) {
                            it.setSource(((Terminal) srcNode));
                            it.setTarget(((Terminal) trgNode));
                            // Link name and scoping URI come from e and are null when e has no
                            // link; hide and bus flags are copied too.
                            it.setLink(ObjectExtensions.<Link> operator_doubleArrow(factory.createLink(), new Procedures.Procedure1<Link>() {
                                @Override
                                public void apply(final Link it) {
                                    String name = null;
                                    Link link = e.getLink();
                                    if (link != null) {
                                        name = e.getLink().getName();
                                    } else {
                                        name = null;
                                    }
                                    it.setName(name);
                                    URI scopingUri = null;
                                    Link link1 = e.getLink();
                                    if (link1 != null) {
                                        scopingUri = e.getLink().getScopingUri();
                                    } else {
                                        scopingUri = null;
                                    }
                                    it.setScopingUri(scopingUri);
                                }
                            }));
                            it.setHide(e.isHide());
                            it.setBus(e.isBus());
                        }
                    }));
                }
                // Both branches hand on the chain entry, so the next step starts from the port or
                // group just linked.
                Terminal next = null;
                if (dir) {
                    next = trgNode;
                } else {
                    next = srcNode;
                }
                return next;
            }
        };
        return step;
    }

    /**
     * Returns a function that finds, or else creates, the port on a node that carries the link of 'e'.
     */
    protected Functions.Function1<? super GNode, ? extends GPort> createPorts(final GEdge e, final GPort p, final boolean dir) {
        // Ports are matched on this link's scoping URI; a null link matches ports whose link has a
        // null scoping URI.
        final Link l = e.getLink();

        PortDirection direction = null;
        // Source-side ports are OUT, target-side ports IN.
        if (dir) {
            direction = PortDirection.OUT;
        } else {
            direction = PortDirection.IN;
        }
        final PortDirection dr = direction;
        final Functions.Function1<GNode, GPort> portOnNode = new Functions.Function1<GNode, GPort>() {
            @Override
            public GPort apply(final GNode it) {
                final Functions.Function1<GPort, Boolean> sameLink = new Functions.Function1<GPort, Boolean>() {
                    @Override
                    public Boolean apply(final GPort it) {
                        boolean matches = false;
                        // A port without a link never matches.
                        boolean hasLink = (it.getLink() != null);
                        if (hasLink) {
                            matches = Objects.equal(it.getLink().getScopingUri(), (l != null ? l.getScopingUri() : null));
                        }
                        return Boolean.valueOf(matches);
                    }
                };
                // The first matching port is reused, so edges on the same link share one port per
                // group.
                GPort p2 = IterableExtensions.<GPort> findFirst(it.getPorts(), sameLink);
                if (p2 == null) {
                    // Otherwise a closed port with the link's name and URI, the chosen direction
                    // and e's hide flag is created and added to the group.
                    GPort created = ObjectExtensions.<GPort> operator_doubleArrow(factory.createGPort(), new Procedures.Procedure1<GPort>() {
                        @Override
                        public void apply(final GPort it) {
                            it.setLink(ObjectExtensions.<Link> operator_doubleArrow(factory.createLink(), new Procedures.Procedure1<Link>() {
                                @Override
                                public void apply(final Link it) {
                                    String name = null;
                                    if (l != null) {
                                        name = l.getName();
                                    }
                                    it.setName(name);
                                    URI scopingUri = null;
                                    if (l != null) {
                                        scopingUri = l.getScopingUri();
                                    }
                                    it.setScopingUri(scopingUri);
                                }
                            }));
                            it.setOpen(false);
                            it.setDirection(dr);
                            it.setHide(e.isHide());
                        }
                    });
                    it.getPorts().add(created);
                    p2 = created;
                }
                return p2;
            }
        };
        return portOnNode;
    }
}
