package com.evrolia.hdt.verilog.verilog;

/**
 * A port of a module header that is declared in the module body.
 */
public interface NonAnsiPort extends Port {

	/**
	 * @return the name of the port, or null for an empty port
	 */
	String getName();
}
