package com.evrolia.hdt.vhdl.vhdl;

import com.evrolia.hdt.hdl.HdlModule;

/**
 * An entity declaration.
 */
public interface EntityDeclaration extends HdlModule, VhdlDeclaration, GenericsAndPortsInterface {
}
