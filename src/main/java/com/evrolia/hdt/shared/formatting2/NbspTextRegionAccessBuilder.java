/*
 * Makes forNodeModel build the no-break-space-aware node model builder for the resource; create
 * then uses it, and falls back to the standard create only when forNodeModel was never called.
 */
package com.evrolia.hdt.shared.formatting2;

import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.TextRegionAccessBuilder;
import org.eclipse.xtext.formatting2.regionaccess.internal.NodeModelBasedRegionAccessBuilder;
import org.eclipse.xtext.resource.XtextResource;

/**
 * @see org.eclipse.xtext.formatting2.regionaccess.TextRegionAccessBuilder
 *
 */
public class NbspTextRegionAccessBuilder extends TextRegionAccessBuilder {

	private NodeModelBasedRegionAccessBuilder nodeModelBuilder;

	@Override
	public TextRegionAccessBuilder forNodeModel(XtextResource resource) {

		// A fresh builder is made on each call, so only the last resource given is used.
		this.nodeModelBuilder = new NbspNodeModelBasedRegionAccessBuilder().withResource(resource);

		return this;
	}

	@Override
	public ITextRegionAccess create() {
		if (this.nodeModelBuilder != null) {
			return this.nodeModelBuilder.create();
		}
		return super.create();
	}

}
