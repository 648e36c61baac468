package com.evrolia.hdt.hdl;

/**
 * Marks a model object that was made up by the tool and has no text of its own.
 */
public interface Synthetic {
}
