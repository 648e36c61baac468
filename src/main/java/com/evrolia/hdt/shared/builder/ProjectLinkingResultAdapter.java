/*
 * Attaches a project linking result to an EMF object as an adapter and exposes the result either
 * whole or for a single resource URI.
 */
package com.evrolia.hdt.shared.builder;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.linking.ProjectLinkingResult;
import com.evrolia.hdt.shared.linking.ResourceLinkingResult;

import org.eclipse.emf.common.util.URI;

public class ProjectLinkingResultAdapter implements AbstractAdapter {

	private final ProjectLinkingResult linkingResult;

	public ProjectLinkingResultAdapter(ProjectLinkingResult linkingResult) {
		this.linkingResult = linkingResult;
	}

	public ProjectLinkingResult get() {
		return linkingResult;
	}

	public ResourceLinkingResult get(URI uri) {
		// Delegates to the stored result's own per-URI lookup.
		return linkingResult.get(uri);
	}

}
