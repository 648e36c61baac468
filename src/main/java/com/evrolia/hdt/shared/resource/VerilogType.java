package com.evrolia.hdt.shared.resource;

/**
 * The Verilog language variants whose file extensions {@link ExtensionUtils} knows.
 */
public enum VerilogType {
	Verilog, SystemVerilog, Any
}
