package com.evrolia.hdt.docgen.model;

import org.eclipse.emf.ecore.EObject;

/**
 * The documentation of one design file, filled in by the language's documentation builder.
 */
public interface DesignFileDocumentation extends EObject {
}
