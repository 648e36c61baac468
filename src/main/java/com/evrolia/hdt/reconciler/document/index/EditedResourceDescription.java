package com.evrolia.hdt.reconciler.document.index;

import com.evrolia.hdt.reconciler.build.ForwardingResourceDescription;

import org.eclipse.xtext.resource.IResourceDescription;

/**
 * The description of a resource as computed from the edited, not yet saved text of its open document.
 */
public class EditedResourceDescription extends ForwardingResourceDescription {

	public EditedResourceDescription(IResourceDescription description) {
		super(description);
	}
}
