/*
 * Adapts an Eclipse workspace project to the reconciler's project configuration. The name and path
 * come from the project, and resources are found by walking the project's tree. Source folders are
 * not modelled. Two configs are equal when they wrap the same project, so hashCode and equals both
 * delegate to it.
 */
package com.evrolia.hdt.shared.workspace;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;

import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.workspace.ISourceFolder;
import org.eclipse.xtext.workspace.IWorkspaceConfig;

/**
 * A project of the Eclipse workspace, known by its platform resource URI.
 */
public class WorkspaceProjectConfig implements ProjectConfig {

	private static final Logger LOG = Logger.getLogger(WorkspaceProjectConfig.class);

	private final IProject project;

	public WorkspaceProjectConfig(IProject project) {
		this.project = Preconditions.checkNotNull(project);
	}

	@Override
	public String getName() {
		return project.getName();
	}

	@Override
	public URI getPath() {
		// appendSegment("") adds an empty last segment, giving a trailing slash such as
		// platform:/resource/p/, so the URI names the project folder.
		return URI.createPlatformResourceURI(project.getName(), true).appendSegment("");
	}

	@Override
	public void visitResources(Consumer<? super URI> visitor) {
		try {
			// Returning true lets the walk descend into every folder. Only files reach the
			// visitor, each as a platform resource URI built from its full workspace path.
			project.accept(resource -> {
				if (resource.getType() == IResource.FILE) {
					visitor.accept(URI.createPlatformResourceURI(resource.getFullPath().toString(), true));
				}
				return true;
			});
		} catch (CoreException e) {
			// A failed walk is only logged. The visitor has already received every file that was
			// reached before the failure.
			LOG.error(e.getMessage(), e);
		}
	}

	@Override
	public Set<? extends ISourceFolder> getSourceFolders() {
		// No source folders are modelled, which matches findSourceFolderContaining returning null
		// for any URI.
		return Collections.emptySet();
	}

	@Override
	public ISourceFolder findSourceFolderContaining(URI uri) {
		return null;
	}

	@Override
	public IWorkspaceConfig getWorkspaceConfig() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int hashCode() {
		return project.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WorkspaceProjectConfig && project.equals(((WorkspaceProjectConfig) obj).project);
	}
}
