package com.evrolia.hdt.reconciler.document;

/**
 * Stand-in for the reconciler's content of a document open in an editor (the reconciler's build engine is not part
 * of this tree).
 */
public interface DocumentContent {
}
