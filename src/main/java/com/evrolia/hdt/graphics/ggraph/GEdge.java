package com.evrolia.hdt.graphics.ggraph;

/**
 * A directed edge between two {@link Terminal}s.
 */
public interface GEdge extends Linkable {

	Terminal getSource();

	void setSource(Terminal value);

	Terminal getTarget();

	void setTarget(Terminal value);

	boolean isHide();

	void setHide(boolean value);

	boolean isBus();

	void setBus(boolean value);
}
