package com.evrolia.hdt.hdl;

import org.eclipse.emf.ecore.EObject;

/**
 * A model object that the formatter formats as a top-level item.
 */
public interface FormatterTopLevelItem extends EObject {
}
