package com.evrolia.hdt.docgen.model;

import com.evrolia.hdt.docgen.model.impl.ModelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The factory of the documentation model.
 */
public interface ModelFactory extends EFactory {

	ModelFactory eINSTANCE = new ModelFactoryImpl();
}
