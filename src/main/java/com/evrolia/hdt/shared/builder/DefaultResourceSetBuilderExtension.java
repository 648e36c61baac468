/*
 * Implements the extension by returning, unchanged, the FileExtensionProvider that Guice injects
 * into the field; the method returns null until that injection has run.
 */
package com.evrolia.hdt.shared.builder;

import com.google.inject.Inject;

import org.eclipse.xtext.resource.FileExtensionProvider;

/**
 * Default implementation of {@link ResourceSetBuilderExtension}.
 *
 */
public class DefaultResourceSetBuilderExtension implements ResourceSetBuilderExtension {
	@Inject
	FileExtensionProvider fileExtensionProvider;

	@Override
	public FileExtensionProvider getFileExtensionProvider() {
		return fileExtensionProvider;
	}

}
