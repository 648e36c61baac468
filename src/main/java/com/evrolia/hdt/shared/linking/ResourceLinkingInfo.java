/*
 * Pairs a resource that carries lexical position information with a library symbol. It answers
 * handle, start-offset and end-offset queries for that resource's objects by delegating to the
 * resource.
 */
package com.evrolia.hdt.shared.linking;

import com.evrolia.hdt.shared.linking.handle.ObjectHandle;
import com.evrolia.hdt.shared.linking.symbol.Symbol;
import com.evrolia.hdt.shared.resource.ResourceWithIdCacheAndLexicalInformation;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class ResourceLinkingInfo {
	private final ResourceWithIdCacheAndLexicalInformation resource;
	private final Symbol librarySymbol;

	public ResourceLinkingInfo(ResourceWithIdCacheAndLexicalInformation resource, Symbol librarySymbol) {
		this.resource = resource;
		this.librarySymbol = librarySymbol;
	}

	public ObjectHandle handle(EObject decl) {
		return ObjectHandle.forInstance(resource, decl);
	}

	public Symbol librarySymbol() {
		return librarySymbol;
	}


	public int beginningOf(EObject eObject) {
		return resource.lexicalPosition(eObject);
	}


	public int endOf(EObject eObject) {
		return resource.lexicalEndExclusive(eObject);
	}


	/**
	 * Uses the first element's start, so the list must not be empty: on an empty list, get(0)
	 * throws.
	 */
	public int beginningOf(List<? extends EObject> eObjects) {
		return beginningOf(eObjects.get(0));
	}


	/**
	 * Uses the last element's exclusive end, so a list spans from its first element's start to its
	 * last element's end.
	 */
	public int endOf(List<? extends EObject> eObjects) {
		return endOf(eObjects.get(eObjects.size() - 1));
	}

	public ResourceWithIdCacheAndLexicalInformation resource() {
		return resource;
	}

	public URI resourceUri() {
		return resource.getURI();
	}

}
