package com.evrolia.hdt.blockdiagram.model;

/**
 * A node that shows a generate statement; it groups the blocks of its body.
 */
public interface GenerateStatementBlock extends StatementBlock {
}
