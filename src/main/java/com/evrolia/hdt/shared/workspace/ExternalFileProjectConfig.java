/*
 * Models a single file on the native file system as a project of its own. The constructor builds a
 * per-instance session store seeded with a URI converter. Name, resource traversal, equality and
 * hashing all derive from the one file URI. The project reports no source folders and cannot
 * supply a workspace config.
 */
package com.evrolia.hdt.shared.workspace;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.shared.project.ProjectSessionStore;
import com.evrolia.hdt.shared.project.StandardProjectSessionStore;

import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.eclipse.xtext.workspace.ISourceFolder;
import org.eclipse.xtext.workspace.IWorkspaceConfig;

public class ExternalFileProjectConfig implements AbstractAdapter, ProjectConfig {
	private final URI externalFile;
	private final ProjectSessionStore sessionStoreField;

	/**
	 * A project containing exactly one file somewhere on the native file system.
	 */
	public ExternalFileProjectConfig(URI externalFile) {
		this.externalFile = Preconditions.checkNotNull(externalFile);
		// The store is created with this config as owner, and the converter is written right away
		// so any reader of the store finds one from construction on.
		sessionStoreField = new StandardProjectSessionStore(this);
		sessionStoreField.write(URIConverter.class, ExtensibleURIConverterImpl.INSTANCE);
	}

	public ProjectSessionStore sessionStore() {
		return sessionStoreField;
	}

	public String getName() {
		// For file:/tmp/a.epl the name is "a.epl".
		return externalFile.lastSegment();
	}

	public URI getPath() {
		return externalFile.appendSegment("");
	}

	public URI getExternalFile() {
		return externalFile;
	}

	@Override
	public void visitResources(Consumer<? super URI> visitor) {
		// The visitor is called exactly once, with the file itself.
		visitor.accept(externalFile);
	}

	public Set<? extends ISourceFolder> getSourceFolders() {
		return Collections.emptySet();
	}

	public ISourceFolder findSourceFolderContaining(URI uri) {
		// Consistent with the empty source-folder set, every URI gets null.
		return null;
	}

	public IWorkspaceConfig getWorkspaceConfig() {
		// Callers must not ask an external-file project for a workspace.
		throw new UnsupportedOperationException();
	}

	@Override
	public int hashCode() {
		// Hash and equality use only the file URI, so two configs for the same file are equal even
		// though each holds its own session store.
		return externalFile.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		ExternalFileProjectConfig other = (ExternalFileProjectConfig) o;
		return externalFile.equals(other.externalFile);
	}

	private final static String formatPattern = "";

	@Override
	public String toString() {
		return String.format(formatPattern, externalFile);
	}

}
