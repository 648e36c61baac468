package com.evrolia.hdt.shared.graphics;

import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.PortDirection;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import one.util.streamex.StreamEx;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Reroutes edges that cross group boundaries through ports on the enclosing groups.
 */
public class ChildrenPortFixer {
	private final static GgraphFactory ggraphFactory = GgraphFactory.eINSTANCE;

	private final Multimap<Terminal, Terminal> connectedTerminals = LinkedListMultimap.create();

	/**
	 * Fix the ports of the children of the given {@link GNode}, by re-routing edges that cross group boundaries
	 * through ports on the enclosing groups, adding ports where needed.
	 * <p>
	 *
	 * Each child is fixed based on the location of both source and target, within the hierarchy below the given
	 * {@link GNode}.
	 */
	public void fixPorts(GNode gNode) {
		reroutePortEdges(gNode);
	}

	private static <T> List<T> reverse(List<T> list) {
		Collections.reverse(list);
		return list;
	}

	private static <T> T first(final List<T> list) {
		return Iterables.getFirst(list, null);
	}

	/**
	 * Removes all edges that are the same as an edge already in the list
	 */
	private void removeDuplicateEdges(GNode gNode) {
		Set<GEdgeEqualityHashCodeWrapper> edgeWrappers = new HashSet<>();
		for (Iterator<GEdge> iter = gNode.getEdges().iterator(); iter.hasNext();) {
			final GEdge edge = iter.next();
			final boolean duplicate = !edgeWrappers.add(new GEdgeEqualityHashCodeWrapper(edge));
			if (duplicate) {
				iter.remove();
			}
		}
	}

	private void reroutePortEdges(GNode gNode) {
		connectedTerminals.clear();

		if (gNode.getEdges().isEmpty()) {
			return;
		}
		if (gNode.getGroup().isEmpty()) {
			return;
		}

		final boolean isBlockDiagram = insideBlockDiagram(gNode);

		/* 1. Identification of Edges */
		for (final GEdge edge : gNode.getEdges()) {

			if (!isBlockDiagram) {
				addPortsToEdge(edge);
			}

			final Terminal source = edge.getSource();
			final Terminal target = edge.getTarget();

			final List<GNode> sourceChain = reverse(getGroupChain(source));
			final List<GNode> targetChain = reverse(getGroupChain(target));

			int commonDepth = 0;
			for (int i = 0, maximumDepth = Math.min(sourceChain.size(), targetChain.size()) - 1; i <= maximumDepth; i++) {
				if (sourceChain.get(i) == targetChain.get(i)) {
					commonDepth++;
				}
			}

			List<GNode> fixedSourceChain = sourceChain.subList(commonDepth, sourceChain.size());
			List<GNode> fixedTargetChain = targetChain.subList(commonDepth, targetChain.size());

			if (!isBlockDiagram) {
				if (source instanceof GPort && target instanceof GNode) {
					// Ignore port-edges that are already at the highest level (among other edges
					// from the same port)
					if (!fixedSourceChain.isEmpty()) {
						fixedSourceChain = fixedSourceChain.subList(0, fixedSourceChain.size() - 1);
					}
				}
				if (source instanceof GNode && target instanceof GPort) {
					// Ignore port-edges that are already at the highest level (among other edges
					// from the same port)
					if (!fixedTargetChain.isEmpty()) {
						fixedTargetChain = fixedTargetChain.subList(0, fixedTargetChain.size() - 1);
					}
				}
			}

			final boolean isSourceInside = first(fixedSourceChain) != gNode;
			final boolean isTargetInside = first(fixedTargetChain) != gNode;

			if (!isSourceInside || !isTargetInside) {
				continue;
			}

			// ensure that edge uses ports if source/target is a port
			List<? extends Terminal> fixedSource = fixedSourceChain;
			if (edge.getSource() instanceof GPort) {
				fixedSource = StreamEx.of(fixedSourceChain).map(//
						createPortFinder(edge, (GPort) edge.getSource(), true)).toList();
			}
			List<? extends Terminal> fixedTarget = fixedTargetChain;
			if (edge.getTarget() instanceof GPort) {
				fixedTarget = StreamEx.of(fixedTargetChain).map(//
						createPortFinder(edge, (GPort) edge.getTarget(), false)).toList();
			}

			// need reverse of the lists to get the proper links starting from source/target
			// TODO can we get the initial terminal (source/target) and its parent at the same time?
			StreamEx.of(Lists.reverse(fixedSource)).foldLeft(edge.getSource(), createSegmentConnector(edge, true));
			StreamEx.of(Lists.reverse(fixedTarget)).foldLeft(edge.getTarget(), createSegmentConnector(edge, false));

			if (first(fixedSource) != null) {
				edge.setSource(first(fixedSource));
			}
			if (first(fixedTarget) != null) {
				edge.setTarget(first(fixedTarget));
			}
		}

		/* 2. Lifting of Ports */
		if (!isBlockDiagram) {
			liftPortsOutOfGroup(gNode);
		}

		/* 3. Remove duplicate edges */
		removeDuplicateEdges(gNode);
	}

	/**
	 * For the edges of {@code container} and of its nested groups, replaces each port end whose node is not grouped
	 * by that node itself, and removes the port from the node.
	 */
	private void liftPortsOutOfGroup(GNode container) {
		List<GEdge> toBeProcessed = new ArrayList<>();
		collectGroupEdges(container, toBeProcessed);
		Map<GPort, GNode> connectedNode = new HashMap<>();
		for (GEdge edge : toBeProcessed) {
			Terminal source = edge.getSource();
			if (source instanceof GPort) {
				final GPort port = (GPort) source;
				GNode containingNode = (GNode) source.eContainer();
				containingNode = containingNode != null ? containingNode : connectedNode.get(source);
				connectedNode.put(port, containingNode);
				if (!containingNode.isGrouped()) {
					edge.setSource(containingNode);
					containingNode.getPorts().remove(source);
				}
			}
			Terminal target = edge.getTarget();
			if (target instanceof GPort) {
				final GPort port = (GPort) target;
				GNode containingNode = (GNode) target.eContainer();
				containingNode = containingNode != null ? containingNode : connectedNode.get(target);
				connectedNode.put(port, containingNode);
				if (!containingNode.isGrouped()) {
					edge.setTarget(containingNode);
					containingNode.getPorts().remove(target);
				}
			}
		}
	}

	/**
	 * Fill {@code result} with the edges of {@code element} and of all its nested groups.
	 */
	private void collectGroupEdges(GNode element, List<GEdge> result) {
		result.addAll(element.getEdges());
		for (Terminal terminal : element.getGroup()) {
			collectGroupEdges((GNode) terminal, result);
		}
	}

	private void addPortsToEdge(GEdge edge) {
		final Terminal source = edge.getSource();
		final Terminal target = edge.getTarget();

		// earliest grouped ancestors
		final GNode ancestorSource = findGroupedAncestor(source);
		final GNode ancestorTarget = findGroupedAncestor(target);

		// only create ports if source and target are not in the same group
		if (ancestorSource == ancestorTarget) {
			return;
		}

		if (ancestorSource != null) {
			createPort(source, edge, PortDirection.OUT);
		}
		if (ancestorTarget != null) {
			createPort(target, edge, PortDirection.IN);
		}
	}

	private GPort createPort(Terminal source, GEdge edge, PortDirection direction) {
		if (source instanceof GNode) {
			GNode parent = (GNode) source;
			Link link = GgraphFactory.eINSTANCE.createLink();
			if (source.getLink() != null) {
				link.setName(source.getLink().getName());
				link.setScopingUri(source.getLink().getScopingUri());
			}
			GPort port = GgraphFactory.eINSTANCE.createGPort();
			port.setDirection(direction);
			port.setLink(link);
			parent.getPorts().add(port);

			switch (direction) {
			case IN:
				edge.setTarget(port);
				break;
			case OUT:
				edge.setSource(port);
				break;
			}
		}
		return null;
	}

	/**
	 *
	 * @param edge
	 *            the edge whose link, hide and bus settings are copied to the new edges
	 * @param fromSource
	 *            whether the chain is walked from the source side of the edge
	 * @return a {@link BiFunction} connecting {@code prev} and {@code next} terminals with a new edge, once per pair,
	 *         and returning the terminal to continue from
	 */
	private BiFunction<Terminal, Terminal, Terminal> createSegmentConnector(GEdge edge, boolean fromSource) {
		return (prev, next) -> {

			final Terminal source = fromSource ? prev : next;
			final Terminal target = fromSource ? next : prev;
			final Collection<Terminal> connections = connectedTerminals.get(source);
			if (connections != null && connections.contains(target)) {
				return fromSource ? target : source;
			}
			connectedTerminals.put(source, target);

			final GNode container = getGroup(fromSource ? source : target);

			final Link link = ggraphFactory.createLink();
			if (edge.getLink() != null) {
				link.setName(edge.getLink().getName());
				link.setScopingUri(edge.getLink().getScopingUri());
			}
			final GEdge gEdge = ggraphFactory.createGEdge();
			gEdge.setSource(source);
			gEdge.setTarget(target);
			gEdge.setLink(link);
			gEdge.setHide(edge.isHide());
			gEdge.setBus(edge.isBus());
			container.getEdges().add(gEdge);

			return fromSource ? target : source;
		};
	}

	/**
	 * @param isSource
	 *            if true a created port is an output port, else an input port
	 */
	private Function<GNode, GPort> createPortFinder(GEdge edge, GPort port, boolean isSource) {
		final Link link = edge.getLink();
		final PortDirection direction = isSource ? PortDirection.OUT : PortDirection.IN;
		return node -> {
			GPort result = node.getPorts().stream()//
					.filter(gport -> {
						final URI scopingUri = link == null ? null : link.getScopingUri();
						return (gport.getLink() != null) && Objects.equals(gport.getLink().getScopingUri(), scopingUri);
					})//
					.findFirst()//
					.orElse(null);
			if (result != null) {
				return result;
			}

			// if there is no such port create a virtual port
			Link virtualLink = ggraphFactory.createLink();
			if (link != null) {
				virtualLink.setName(link.getName());
				virtualLink.setScopingUri(link.getScopingUri());
			}
			GPort gport = ggraphFactory.createGPort();
			gport.setLink(virtualLink);
			gport.setOpen(false);
			gport.setDirection(direction);
			gport.setHide(edge.isHide());
			node.getPorts().add(gport);

			return gport;
		};
	}

	/**
	 * @return the first element that is both a grouped element and not top-level above the given node
	 */
	private GNode findGroupedAncestor(EObject elem) {
		while (true) {
			if (elem instanceof GNode) {
				final GNode gElem = (GNode) elem;
				if (gElem.isGrouped() && //
				// check that is not directly under top-level
						(elem.eContainer() != null) && (elem.eContainer().eContainer() != null)) {
					return gElem;
				}
			} else {
				return null;
			}
			elem = elem.eContainer();
		}
	}

	private List<GNode> getGroupChain(Terminal element) {
		List<GNode> chain = new ArrayList<>();
		GNode parent = getGroup(element);
		while (parent != null) {
			chain.add(parent);
			parent = getGroup(parent);
		}
		return chain;
	}

	protected GNode getGroup(EObject obj) {
		EObject container = obj.eContainer();
		if (container instanceof GNode) {
			return (GNode) container;
		}
		return null;
	}

	protected boolean insideBlockDiagram(GNode container) {
		return false;
	}

}
