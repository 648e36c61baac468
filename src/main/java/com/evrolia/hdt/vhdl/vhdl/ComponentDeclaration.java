package com.evrolia.hdt.vhdl.vhdl;

import com.evrolia.hdt.hdl.HdlModule;

/**
 * A component declaration.
 */
public interface ComponentDeclaration extends VhdlDeclaration, GenericsAndPortsInterface {

	/**
	 * @return the module that the component is bound to by default, or null
	 */
	HdlModule getDefaultHdlModule();
}
