package com.evrolia.hdt.vhdl.vhdl;

/**
 * The name of a generic constant.
 */
public interface GenericConstantName extends VhdlDeclaration {
}
