package com.evrolia.hdt.shared.resource;

/**
 * The kinds of HDL files whose extensions {@link ExtensionUtils} knows: included files, compilable files, or both.
 */
public enum HdlFileType {
	Include, Compilable, Any
}
