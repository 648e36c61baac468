package com.evrolia.hdt.shared.resource;

/**
 * The file extensions of VHDL files.
 */
public final class VhdlFileExtensionProvider {

	private VhdlFileExtensionProvider() {
	}

	public static boolean isValidExtension(String extension) {
		return ExtensionUtils.isVhdlExtension(extension);
	}
}
