package com.evrolia.hdt.blockdiagram.model;

import com.evrolia.hdt.graphics.ggraph.GNode;

/**
 * A node that shows a concurrent statement.
 */
public interface StatementBlock extends GNode {
}
