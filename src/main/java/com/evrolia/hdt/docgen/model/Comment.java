package com.evrolia.hdt.docgen.model;

import org.eclipse.emf.ecore.EObject;

/**
 * An element of the documentation model that carries a comment in Markdown.
 */
public interface Comment extends EObject {

	void setMarkdownComment(String markdownComment);
}
