package com.evrolia.hdt.shared.resource;

import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.impl.DefaultResourceDescriptionDelta;

/**
 * The change between two descriptions of an HDL resource, as {@link HdlResourceDescriptionManager} creates it.
 */
final class LexicalInformationAwareDelta extends DefaultResourceDescriptionDelta {

	LexicalInformationAwareDelta(IResourceDescription old, IResourceDescription _new) {
		super(old, _new);
	}
}
