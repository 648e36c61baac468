package com.evrolia.hdt.hdl;

import org.eclipse.emf.ecore.EObject;

/**
 * The root object of a parsed HDL file.
 */
public interface HdlFile extends EObject {
}
