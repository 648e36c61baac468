/*
 * Composite nodes add an optional block configuration to the statement and constants kept by
 * InstantiatedNode, storing it as a URI-only proxy that is resolved later through a
 * HierarchyQueryContext. Subclasses supply elaborate, and getNodes delegates to it to produce the
 * child nodes. Equality and hashing add the configuration URI to the inherited kind, statement URI
 * and constants, so identical statements with different configurations are distinct nodes.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.evrolia.hdt.shared.hierarchy.ConstantsMap;
import com.evrolia.hdt.shared.hierarchy.HierarchyQueryContext;
import com.evrolia.hdt.vhdl.vhdl.BlockConfiguration;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Represents a statement that instantiates hierarchy lower down. Example: LoopedGeneration.
 */
public abstract class Composite extends InstantiatedNode {

	/**
	 * Proxy to the BlockConfiguration of this Composite, or null.
	 */
	private final BlockConfiguration blockConfigurationProxy;

	public Composite(NodeKind kind, EObject statement, ConstantsMap constants, BlockConfiguration blockConfiguration) {
		super(kind, statement, constants);
		// A null configuration stays null, so getBlockConfigurationURI returns null and the lookup
		// in resolveBlockConfiguration receives a null URI.
		this.blockConfigurationProxy = proxify(blockConfiguration);
	}

	public URI getBlockConfigurationURI() {
		if (blockConfigurationProxy == null) {
			return null;
		}
		return EcoreUtil.getURI(blockConfigurationProxy);
	}

	public BlockConfiguration getBlockConfigurationProxy() {
		return blockConfigurationProxy;
	}

	public BlockConfiguration resolveBlockConfiguration(HierarchyQueryContext context) {
		return context.getObjectOrNull(getBlockConfigurationURI(), BlockConfiguration.class);
	}

	public abstract List<InstantiatedNode> elaborate(HierarchyQueryContext context);

	protected List<InstantiatedNode> getNodes(HierarchyQueryContext context) {
		return elaborate(context);
	}

	@Override
	public int hashCode() {
		// The URI is compared instead of the proxy because each proxify call creates a new proxy
		// object, even for the same configuration.
		return Objects.hash(super.hashCode(), getBlockConfigurationURI());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		final Composite other = (Composite) obj;
		return Objects.equals(getBlockConfigurationURI(), other.getBlockConfigurationURI());
	}

}
