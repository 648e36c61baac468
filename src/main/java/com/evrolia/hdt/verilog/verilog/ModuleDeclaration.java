/*
 * A Verilog module as seen by the shared HDL layer, with its ports.
 */
package com.evrolia.hdt.verilog.verilog;

import com.evrolia.hdt.hdl.HdlModule;

import org.eclipse.emf.common.util.EList;

/**
 * A module declaration.
 */
public interface ModuleDeclaration extends HdlModule, VerilogDeclaration {

	EList<Port> getPorts();
}
