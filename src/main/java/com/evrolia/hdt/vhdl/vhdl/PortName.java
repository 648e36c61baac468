package com.evrolia.hdt.vhdl.vhdl;

/**
 * The name of a port.
 */
public interface PortName extends VhdlDeclaration {
}
