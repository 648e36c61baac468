/*
 * Wraps a GEdge so that two edges count as equal when their source names, target names and the
 * names of the source's and target's containers all match, which lets a hash set spot duplicates
 * by name instead of by object identity. equals and hashCode read the same four names, so any two
 * equal wrappers also hash alike.
 */
package com.evrolia.hdt.shared.graphics;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.graphics.ggraph.GEdge;
import com.evrolia.hdt.graphics.ggraph.Linkable;
import com.evrolia.hdt.graphics.ggraph.Terminal;
import com.evrolia.hdt.graphics.model.GGraphXcoreUtil;

import java.util.Objects;

/**
 * Compares edges by the names of their source and target and by the names of the containers of those.
 */
public class GEdgeEqualityHashCodeWrapper {
	/**
	 * Only the edge is stored; source, target and names are read again on every call, so changing
	 * the edge while it sits in a set changes its hash.
	 */
	private final GEdge edge;

	public GEdgeEqualityHashCodeWrapper(GEdge edge) {
		// Rejects a null edge at construction so equals and hashCode can read it without null
		// checks.
		this.edge = Preconditions.checkNotNull(edge);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GEdgeEqualityHashCodeWrapper other = (GEdgeEqualityHashCodeWrapper) obj;
		GEdge secondEdge = other.edge;
		Terminal firstSource = edge.getSource();
		Terminal secondSource = secondEdge.getSource();
		// Terminal names are compared before container names, so the container lookups only run
		// once both terminal names agree.
		if (!GGraphXcoreUtil.getName(firstSource).equals(GGraphXcoreUtil.getName(secondSource))) {
			return false;
		}
		Terminal firstTarget = edge.getTarget();
		Terminal secondTarget = secondEdge.getTarget();
		if (!GGraphXcoreUtil.getName(firstTarget).equals(GGraphXcoreUtil.getName(secondTarget))) {
			return false;
		}
		if (!nameOfContainer(firstSource).equals(nameOfContainer(secondSource))) {
			return false;
		}
		if (!nameOfContainer(firstTarget).equals(nameOfContainer(secondTarget))) {
			return false;
		}
		return true;
	}

	private String nameOfContainer(Terminal terminal) {
		// When the terminal is null, null is passed on to getName instead of calling eContainer on
		// it.
		return GGraphXcoreUtil.getName(terminal == null ? null : (Linkable) terminal.eContainer());
	}

	@Override
	public int hashCode() {
		Terminal source = edge.getSource();
		Terminal target = edge.getTarget();
		String sourceContainerName = nameOfContainer(source);
		String targetContainerName = nameOfContainer(target);
		// Objects.hash accepts null elements, so a missing name or container still yields a hash.
		return Objects.hash(GGraphXcoreUtil.getName(source), sourceContainerName, GGraphXcoreUtil.getName(target),
				targetContainerName);
	}
}
