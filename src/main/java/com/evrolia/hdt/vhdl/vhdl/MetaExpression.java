package com.evrolia.hdt.vhdl.vhdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A meta expression (a tool directive in the text).
 */
public interface MetaExpression extends EObject {
}
