package com.evrolia.hdt.shared.blockdiagram.filter;

import com.google.common.base.Objects;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.GNode;
import com.evrolia.hdt.graphics.ggraph.GPort;
import com.evrolia.hdt.graphics.ggraph.GgraphFactory;
import com.evrolia.hdt.graphics.ggraph.Link;
import com.evrolia.hdt.graphics.ggraph.Terminal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;

/**
 * Generic filter class that removes elements from a diagram and rewires all
 * connections.
 *
 * Subclasses must implement {@link #isDrawThroughElement(GNode)} to
 * specify which type of nodes are detected as to be removed. Subclasses can
 * override {@link #computeName(Link, Terminal, Terminal, GEdge, GEdge)}
 * to change the default way a name is assigned to connections.
 *
 */
public abstract class DrawThroughFilter<T extends GNode> {
	/**
	 * Map of {@link Terminal} and all {@link GEdge} connecting to the terminal.
	 */
	private Multimap<Terminal, GEdge> portEdges;

	protected static final GgraphFactory ggFactory = GgraphFactory.eINSTANCE;

	/**
	 * Initialize the internal state of this class
	 */
	protected void initializeState() {
		portEdges = LinkedListMultimap.create();
	}

	/**
	 * Filters the diagram model.
	 *
	 * Each draw-through element gets removed and its connections are rewired.
	 *
	 * @param model
	 *            The block diagram, will be modified by this method.
	 */
	public void filter(final GNode model) {
		filter(model, Collections.emptySet());
	}

	/**
	 * Filters the diagram model, passing the given set of URIs on to
	 * {@link #getConnections(GNode, Set)}.
	 *
	 * @param model
	 *            The block diagram, will be modified by this method.
	 * @param navigationURIs
	 *            Set of URIs handed to {@link #getConnections(GNode, Set)}.
	 */
	public void filter(GNode model, Set<URI> navigationURIs) {
		initializeState();
		Map<T, BlockConnections<T>> connections = getConnections(model, navigationURIs);
		rewireConnections(connections);
	}

	/**
	 * Abstract method to find all draw-through elements within the provided
	 * block diagram.
	 *
	 * @param model
	 *            Block diagram
	 * @param navigationURIs
	 *            Set of URIs.
	 * @return A mapping from all detected draw-through elements to their
	 *         connections.
	 */
	protected abstract Map<T, BlockConnections<T>> getConnections(GNode model,
			Set<URI> navigationURIs);

	/**
	 * Check whether the given node should be filtered out of the diagram.
	 *
	 * @param node
	 *            The node to check.
	 * @return true if the node should be filtered out of the diagram.
	 */
	protected abstract boolean isDrawThroughElement(GNode node);

	/**
	 * Rewires the connections related to the filtered out elements.
	 *
	 * Removes the node from its parent and fixes up all edges.
	 *
	 * @param connectionsByNode
	 *            A mapping from all nodes to their edges. May be changed.
	 */
	private void rewireConnections(Map<T, BlockConnections<T>> connectionsByNode) {
		for (BlockConnections<T> connections : connectionsByNode.values()) {
			Link link = connections.block.getLink();
			EObject owner = connections.block.eContainer();
			if (owner instanceof GNode) {
				GNode container = (GNode) owner;
				bridgeEdges(connections, link, connectionsByNode, container);
				removeDanglingEdges(connections);
				container.getGroup().remove(connections.block);
			}
		}
	}

	/**
	 * Remove all edges that only have one or no end.
	 *
	 * Only needs to be executed when all "inputs" or all "outputs" end up not
	 * being in the list anymore.
	 *
	 * @param connections
	 *            All inputs and outputs of a single block.
	 */
	private void removeDanglingEdges(BlockConnections<T> connections) {
		if (connections.inputs.isEmpty()) {
			// After rewiring, if inputs is empty, then we have dangling outputs
			for (GEdge edge : connections.outputs) {
				removeEdge(edge);
			}
		}
		if (connections.outputs.isEmpty()) {
			// After rewiring, if outputs is empty, then we have dangling inputs
			for (GEdge input : connections.inputs) {
				removeEdge(input);
			}
		}
	}

	/**
	 * Remove inputs and outputs of signal and replace with new edges.
	 *
	 * This does not remove the signal, only disconnects it from the diagram,
	 * like is required during a filtering operation.
	 *
	 * @param connections
	 *            Class that keeps tracks of all signal's inputs and outputs.
	 *            This class will be changed by this method.
	 * @param signalLink
	 *            The {@link Link} that represents the signal itself.
	 * @param connectionsByNode
	 *            A mapping from all nodes to their edges. May be changed.
	 * @param owner
	 *            The {@link GNode} to whom the signal and all of its
	 *            connections belong.
	 */
	private void bridgeEdges(BlockConnections<T> connections, Link signalLink,
			Map<T, BlockConnections<T>> connectionsByNode, GNode owner) {
		GEdge firstInput = connections.inputs.stream().findFirst().orElse(null);
		if (firstInput == null) {
			return;
		}
		if (!connections.outputs.isEmpty()) {
			// The first input is bridged to every output, every other input
			// only to the first output.
			bridgeEdge(firstInput, connections.outputs, connections, signalLink,
					connectionsByNode, owner);

			Iterator<GEdge> otherInputs = StreamEx.of(connections.inputs).skip(1).iterator();
			while (otherInputs.hasNext()) {
				GEdge otherInput = otherInputs.next();
				GEdge firstOutput = connections.outputs.stream().findFirst()
						.orElse(null);
				bridgeEdge(otherInput, List.of(firstOutput), connections,
						signalLink, connectionsByNode, owner);
			}
		}
	}

	private void bridgeEdge(GEdge incoming, List<GEdge> listOfOutgoing,
			BlockConnections<T> connections, Link signalLink,
			Map<T, BlockConnections<T>> connectionsByNode, GNode owner) {
		Terminal source = incoming.getSource();
		GNode sourceNode = nodeOf(source);
		for (GEdge outgoing : listOfOutgoing) {
			Terminal target = outgoing.getTarget();
			GNode targetNode = nodeOf(target);

			final String linkName = computeName(signalLink, source, target,
					incoming, outgoing);

			Link beforePin = ggFactory.createLink();
			beforePin.setName(linkName);
			beforePin.setNavigationUri(signalLink.getScopingUri());
			beforePin.setScopingUri(incoming.getLink().getScopingUri());
			GEdge beforePinEdge = ggFactory.createGEdge();
			beforePinEdge.setLink(beforePin);
			beforePinEdge.setSource(source);
			beforePinEdge.setTarget(target);
			beforePinEdge.setBus(incoming.isBus() || outgoing.isBus());

			BlockConnections<T> inputConnections = connectionsByNode
					.get(sourceNode);
			BlockConnections<T> outputConnections = connectionsByNode
					.get(targetNode);
			if (inputConnections != null && inputConnections != connections) {
				inputConnections.addOutput(beforePinEdge);
			}
			if (outputConnections != null && outputConnections != connections) {
				outputConnections.addInput(beforePinEdge);
			}
			addEdge(owner, beforePinEdge);

			BlockConnections<T> nodeConnections = connectionsByNode.get(targetNode);
			if (nodeConnections != null) {
				nodeConnections.removeInput(outgoing);
			}
			removeEdge(outgoing);
		}
		BlockConnections<T> nodeConnections = connectionsByNode.get(sourceNode);
		if (nodeConnections != null) {
			nodeConnections.removeOutput(incoming);
		}
		removeEdge(incoming);
	}

	protected String computeName(Link signalLink, Terminal source, Terminal target, GEdge incoming,
			GEdge outgoing) {
		final String linkName;
		final String signalLinkName = signalLink.getName();
		if (signalLinkName != null) {
			linkName = signalLinkName;
		} else {
			String sourceLinkName = source.getLink().getName();
			String incomingLinkName = incoming.getLink().getName();
			if (!Objects.equal(sourceLinkName, incomingLinkName)) {
				linkName = incomingLinkName;
			} else {
				String targetLinkName = target.getLink().getName();
				String outgoingLinkName = outgoing.getLink().getName();
				if (!Objects.equal(targetLinkName, outgoingLinkName)) {
					linkName = outgoingLinkName;
				} else {
					GNode sourceNode = nodeOf(source);
					GNode targetNode = nodeOf(target);
					if (isDrawThroughElement(sourceNode)) {
						// Use the names of the pins that connect to the middle node
						linkName = sourceLinkName;
					} else if (isDrawThroughElement(targetNode)) {
						// Use the names of the pins that connect to the middle node
						linkName = targetLinkName;
					} else {
						linkName = sourceLinkName;
					}
				}
			}
		}
		return linkName;
	}

	/**
	 * @return If the given terminal is a port then the port's parent node,
	 *         otherwise the given node.
	 */
	private GNode nodeOf(Terminal terminal) {
		return terminal instanceof GPort ? EcoreUtil2.getContainerOfType(terminal, GNode.class)
				: (GNode) terminal;
	}

	/**
	 * Add the given edge to the given container and register it in
	 * {@link #portEdges} for each end that is a port.
	 *
	 * @param container
	 * @param edge
	 * @see #removeEdge(GEdge)
	 */
	protected void addEdge(GNode container, GEdge edge) {
		container.getEdges().add(edge);
		Terminal source = edge.getSource();
		Terminal target = edge.getTarget();
		if (source instanceof GPort) {
			portEdges.put(source, edge);
		}
		if (target instanceof GPort) {
			portEdges.put(target, edge);
		}
	}

	/**
	 * Remove the given edge from the model and from {@link #portEdges}.
	 *
	 * @param edge
	 * @see #addEdge(GNode, GEdge)
	 */
	protected void removeEdge(GEdge edge) {
		portEdges.get(edge.getSource()).remove(edge);
		portEdges.get(edge.getTarget()).remove(edge);
		EcoreUtil.remove(edge);
	}

	/**
	 * Class that keeps track of all inputs and outputs of a certain block.
	 * Built to function as a map value while still guaranteeing that inputs and
	 * outputs are named.
	 */
	public static class BlockConnections<T extends GNode> {
		private final T block;
		private final List<GEdge> inputs;
		private final List<GEdge> outputs;

		public BlockConnections(T block) {
			this.block = block;
			this.inputs = new ArrayList<>();
			this.outputs = new ArrayList<>();
		}

		public BlockConnections(T block, List<GEdge> inputs,
				List<GEdge> outputs) {
			this.block = block;
			this.inputs = inputs;
			this.outputs = outputs;
		}

		public void addInput(GEdge input) {
			inputs.add(input);
		}

		public void addOutput(GEdge output) {
			outputs.add(output);
		}

		public void removeInput(GEdge input) {
			inputs.remove(input);
		}

		public void removeOutput(GEdge output) {
			outputs.remove(output);
		}

		public List<GEdge> getInputs() {
			return inputs;
		}

		public List<GEdge> getOutputs() {
			return outputs;
		}
	}

}
