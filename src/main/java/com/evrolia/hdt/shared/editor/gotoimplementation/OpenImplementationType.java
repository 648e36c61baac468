package com.evrolia.hdt.shared.editor.gotoimplementation;

/**
 * The kind of an implementation that an {@link ImplementationComputer} finds; no code of this tree names a kind.
 */
public enum OpenImplementationType {
}
