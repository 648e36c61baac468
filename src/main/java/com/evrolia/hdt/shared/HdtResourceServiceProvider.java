/*
 * Narrows Xtext's default resource service provider so it claims a URI only if the default check
 * passes, the URI is not an external file, it belongs to an existing, accessible project, and that
 * project's stored library mapping resolves it to something other than NONE_LIBRARY.
 */
package com.evrolia.hdt.shared;

import com.google.common.base.Objects;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperStorage;
import com.evrolia.hdt.shared.utils.EclipseUtils;
import com.evrolia.hdt.shared.utils.ExternalFilesHelper;
import com.evrolia.hdt.shared.workspace.WorkspaceProjectConfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.impl.DefaultResourceServiceProvider;

/**
 * Handles only non-external resources of accessible projects that are mapped
 * to a library.
 */
@SuppressWarnings("restriction")
public final class HdtResourceServiceProvider extends
		DefaultResourceServiceProvider {
	@Override
	public boolean canHandle(URI uri) {
		if (super.canHandle(uri)) {
			if (ExternalFilesHelper.isExternalFile(uri))
				return false;
				
			IProject currentProject = EclipseUtils.getProject(uri);
			// A missing, closed or deleted project yields false before any mapping is read.
			if ((currentProject == null) || !currentProject.isAccessible())
				return false;

			// The mapping is read from project storage again on every call.
			return !Objects.equal(LibraryMapperStorage.read(new WorkspaceProjectConfig(currentProject))
					.toResolver().get(uri), Library.NONE_LIBRARY);
		}
		return false;
		
	}

}
