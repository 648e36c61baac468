/*
 * Creates the HDL model objects; eINSTANCE is obtained once, when the interface is first
 * initialised.
 */
package com.evrolia.hdt.hdl;

import com.evrolia.hdt.hdl.impl.HdlFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface HdlFactory extends EFactory {

	HdlFactory eINSTANCE = HdlFactoryImpl.init();

	SerializedHdlFile createSerializedHdlFile();
}
