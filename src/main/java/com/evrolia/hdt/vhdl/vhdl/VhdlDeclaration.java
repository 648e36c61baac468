package com.evrolia.hdt.vhdl.vhdl;

import com.evrolia.hdt.hdl.HdlDeclaration;

/**
 * A named VHDL declaration.
 */
public interface VhdlDeclaration extends HdlDeclaration {
}
