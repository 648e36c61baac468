package com.evrolia.hdt.shared.editor.declaration;

import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.ITextRegion;

/**
 * An interface for finding declaration locations.
 */
public interface DeclarationComputer {

	/**
	 * Check whether or not the computer is theoretically able to resolve a declaration.
	 */
	public boolean hasPossibleMatchingDeclarations(XtextResource resource, ITextRegion targetRegion);
}
