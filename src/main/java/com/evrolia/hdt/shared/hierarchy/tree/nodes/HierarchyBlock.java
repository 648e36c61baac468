/*
 * HierarchyBlock nodes represent a block such as a generate body, and keep a proxy of that block
 * alongside the Composite state. Elaboration is handed back to the HierarchyQueryContext with this
 * node as the argument. The generateBody factories fix the kind to GENERATE_BODY. Equality and
 * hashing extend Composite's with the block URI, so two bodies from the same statement but
 * different blocks differ.
 */
package com.evrolia.hdt.shared.hierarchy.tree.nodes;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.hierarchy.ConstantsMap;
import com.evrolia.hdt.shared.hierarchy.HierarchyQueryContext;
import com.evrolia.hdt.vhdl.vhdl.BlockConfiguration;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Represents a block in the hierarchy, such as a generate body.
 */
public class HierarchyBlock extends Composite {

	private EObject blockProxy;

	public HierarchyBlock(NodeKind kind, EObject block, EObject statementProxy) {
		// Uses ConstantsMap.NONE and no block configuration.
		this(kind, block, statementProxy, ConstantsMap.NONE, null);
	}

	public HierarchyBlock(NodeKind kind, EObject block, EObject statementProxy, ConstantsMap constants,
			BlockConfiguration blockConfigurationProxy) {
		// The statement argument is proxified again in InstantiatedNode; proxify returns existing
		// proxies unchanged, so passing a proxy here is harmless.
		super(kind, statementProxy, constants, blockConfigurationProxy);
		// Rejects a null block at construction with a NullPointerException, because getBlockUri
		// and equals dereference the block proxy without a null check.
		Preconditions.checkNotNull(block);
		this.blockProxy = Node.proxify(block);
	}

	public URI getBlockUri() {
		return EcoreUtil.getURI(blockProxy);
	}

	public EObject getBlockProxy() {
		return blockProxy;
	}

	public EObject resolveBlock(HierarchyQueryContext context) {
		return context.getObject(blockProxy, EObject.class);
	}

	@Override
	public List<InstantiatedNode> elaborate(HierarchyQueryContext context) {
		return context.elaborate(this);
	}

	public static HierarchyBlock generateBody(EObject block, EObject statementProxy, ConstantsMap constants,
			BlockConfiguration blockConfigurationProxy) {
		return new HierarchyBlock(NodeKind.GENERATE_BODY, block, statementProxy, constants, blockConfigurationProxy);
	}

	public static HierarchyBlock generateBody(EObject block, EObject statementProxy, ConstantsMap constants) {
		return new HierarchyBlock(NodeKind.GENERATE_BODY, block, statementProxy, constants, null);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), getBlockUri());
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
		HierarchyBlock other = (HierarchyBlock) obj;
		// The block URI is compared rather than the proxy object, since proxify creates a new
		// proxy per call.
		return this.getBlockUri().equals(other.getBlockUri());
	}

}
