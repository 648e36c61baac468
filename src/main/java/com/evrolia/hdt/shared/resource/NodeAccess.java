package com.evrolia.hdt.shared.resource;

import org.eclipse.xtext.nodemodel.impl.NodeModelBridge;

/**
 * Reads and sets the internals of Xtext's node model for the binary cache (see {@link NodeModelBridge}).
 */
final class NodeAccess extends NodeModelBridge {

	private NodeAccess() {
	}
}
