package com.evrolia.hdt.graphics.ggraph;

/**
 * An end of a {@link GEdge}: a node or a port.
 */
public interface Terminal extends Linkable {
}
