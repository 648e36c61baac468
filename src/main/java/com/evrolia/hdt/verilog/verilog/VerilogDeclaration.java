package com.evrolia.hdt.verilog.verilog;

import com.evrolia.hdt.hdl.HdlDeclaration;

/**
 * A named Verilog declaration.
 */
public interface VerilogDeclaration extends HdlDeclaration {
}
