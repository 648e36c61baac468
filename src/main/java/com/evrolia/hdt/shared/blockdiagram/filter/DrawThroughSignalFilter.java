package com.evrolia.hdt.shared.blockdiagram.filter;

import com.evrolia.hdt.blockdiagram.model.SignalBlock;
import com.evrolia.hdt.graphics.ggraph.GNode;

import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * Subclass of {@link DrawThroughFilter} that makes sure that the elements to be
 * filtered will be of type {@link SignalBlock}.
 *
 */
public class DrawThroughSignalFilter extends DrawThroughFilter<SignalBlock> {

	private final Map<SignalBlock, BlockConnections<SignalBlock>> connections;

	public DrawThroughSignalFilter(
			Map<SignalBlock, BlockConnections<SignalBlock>> connections) {
		this.connections = connections;
	}

	@Override
	public Map<SignalBlock, BlockConnections<SignalBlock>> getConnections(
			GNode model, Set<URI> navigationURIs) {
		return connections;
	}

	@Override
	public boolean isDrawThroughElement(GNode node) {
		return node instanceof SignalBlock;
	}

}
