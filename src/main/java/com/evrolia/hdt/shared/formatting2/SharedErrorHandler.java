/*
 * Error handler bound to a SharedFormatter that keeps the formatter in the owner field.
 */
package com.evrolia.hdt.shared.formatting2;

import org.eclipse.xtext.formatting2.AbstractJavaFormatter;

class SharedErrorHandler extends AbstractJavaFormatter.EObjectErrorHandler {

	final SharedFormatter owner;

	SharedErrorHandler
		(SharedFormatter owner, 
		 AbstractJavaFormatter parent) 
	{
		// EObjectErrorHandler is an inner class, so it needs an enclosing AbstractJavaFormatter
		// instance, which parent provides.
		parent.super();
		this.owner = owner;
	}
}
