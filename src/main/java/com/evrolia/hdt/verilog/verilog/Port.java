package com.evrolia.hdt.verilog.verilog;

import org.eclipse.emf.ecore.EObject;

/**
 * A port of a module.
 */
public interface Port extends EObject {
}
