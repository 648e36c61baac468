package com.evrolia.hdt.shared.rename;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.findReferences.IReferenceFinder;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.XtextResource;

/**
 * Computes a map of text edits given the indexData, document uri and cursor position.
 */
public interface IRenameComputer {

	Map<URI, List<RuntimeTextEdit>> rename(XtextResource resource, IReferenceFinder.IResourceAccess resourceAccess, IResourceDescriptions indexData, int offset, String newName, IProgressMonitor monitor);

}
