package com.evrolia.hdt.hdl;

/**
 * A design module: a VHDL entity or a Verilog module.
 */
public interface HdlModule extends HdlDeclaration {
}
