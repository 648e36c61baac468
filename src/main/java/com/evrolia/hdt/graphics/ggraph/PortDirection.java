package com.evrolia.hdt.graphics.ggraph;

/**
 * The direction of a {@link GPort}.
 */
public enum PortDirection {
	IN, OUT
}
