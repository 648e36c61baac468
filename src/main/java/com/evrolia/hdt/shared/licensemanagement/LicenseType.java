package com.evrolia.hdt.shared.licensemanagement;

/**
 * The kinds of licence that a {@link LicenseManager} can hold.
 */
public enum LicenseType {
	CREATOR,
	XL,
	PREVIEW,
	CUSTOM,
	XPRT,
	/** Syntax checks only, for a language server shipped by a partner. */
	XILINX_LSP;

	private static int counter;

	/** How many licence states were made from a licence while a handle tag was set. */
	static int getCounter() {
		return counter;
	}

	static void setCounter(int value) {
		counter = value;
	}
}
