package com.evrolia.hdt.docgen.model;

import org.eclipse.emf.common.util.URI;

/**
 * A documented declaration: a named element with a comment and the URI of its source as unique id.
 */
public interface DocumentationModelElement extends Comment, Named {

	void setUid(URI uid);
}
