package com.evrolia.hdt.graphics.ggraph;

/**
 * A port on the border of a {@link GNode}.
 */
public interface GPort extends Terminal {

	void setDirection(PortDirection value);

	void setOpen(boolean value);

	void setHide(boolean value);
}
