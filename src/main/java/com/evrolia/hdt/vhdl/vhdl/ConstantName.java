package com.evrolia.hdt.vhdl.vhdl;

/**
 * The name of a constant.
 */
public interface ConstantName extends VhdlDeclaration {
}
