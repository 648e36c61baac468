package com.evrolia.hdt.shared.resource;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.util.ITextRegion;

/**
 * The source regions of the model objects of a resource: where the first token of an object starts and where its
 * last token ends.
 */
interface LexicalInformation {

	int lexicalPosition(EObject object);

	int lexicalLength(EObject object);

	int lexicalEndExclusive(EObject object);

	/**
	 * @return the region of the object, or null if the object has no position
	 */
	ITextRegion lexicalRegion(EObject object);
}
