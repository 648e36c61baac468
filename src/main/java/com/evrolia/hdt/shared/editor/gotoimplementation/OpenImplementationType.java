package com.evrolia.hdt.shared.editor.gotoimplementation;

/**
 * The kind of an implementation that an {@link ImplementationComputer} finds; the language modules name the kinds.
 */
public enum OpenImplementationType {
}
