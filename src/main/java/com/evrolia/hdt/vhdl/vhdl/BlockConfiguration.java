package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A block configuration.
 */
public interface BlockConfiguration extends EObject {
}
