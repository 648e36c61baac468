/*
 * Replaces Xtext's default delta between old and new resource descriptions with a
 * LexicalInformationAwareDelta. The static factory lets other code build the same kind of delta
 * without going through this manager.
 */
package com.evrolia.hdt.shared.resource;

import com.google.inject.Singleton;

import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.impl.DefaultResourceDescriptionManager;

@Singleton
public class HdlResourceDescriptionManager extends DefaultResourceDescriptionManager {

	@Override
	public IResourceDescription.Delta createDelta(IResourceDescription old, IResourceDescription _new) {
		return lexicalInformationAwareDelta(old, _new);
	}

	public static IResourceDescription.Delta lexicalInformationAwareDelta(IResourceDescription old,
			IResourceDescription _new) {
		return new LexicalInformationAwareDelta(old, _new);
	}

}
