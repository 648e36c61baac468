package com.evrolia.hdt.hdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A named declaration of an HDL model (the VHDL and Verilog declarations extend it).
 */
public interface HdlDeclaration extends EObject {

	String getName();
}
