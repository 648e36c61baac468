package com.evrolia.hdt.docgen.model.impl;

import com.evrolia.hdt.docgen.model.ModelFactory;

import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the documentation model.
 */
public class ModelFactoryImpl extends EFactoryImpl implements ModelFactory {
}
