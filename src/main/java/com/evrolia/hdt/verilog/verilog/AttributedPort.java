package com.evrolia.hdt.verilog.verilog;

/**
 * A port with attributes before it.
 */
public interface AttributedPort extends Port {

	Port getPort();
}
