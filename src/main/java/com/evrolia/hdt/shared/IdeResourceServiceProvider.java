package com.evrolia.hdt.shared;

import org.eclipse.xtext.resource.impl.DefaultResourceServiceProvider;

/**
 * The ResourceServiceProvider for the IDE (Eclipse).
 */
@SuppressWarnings("all")
public class IdeResourceServiceProvider extends DefaultResourceServiceProvider {
}
