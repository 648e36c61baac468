/*
 * Attaches project properties to a resource set as an adapter and checks how
 * AdapterAwareEncodingProvider picks a file's encoding from them. It also checks that the
 * properties constructor rejects an encoding for a file that is in neither of its file sets.
 */
package com.evrolia.hdt.shared.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evrolia.hdt.shared.librarymapping.Library;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.Test;

class AdapterAwareEncodingProviderTest {

	private static final URI EXPLICIT = URI.createURI("memory:/p/a.vhd");
	private static final URI IMPLICIT = URI.createURI("memory:/p/b.vhd");

	/**
	 * A version type with one constant, needed for the type parameter of the properties adapter.
	 */
	enum Version implements HdlVersion {
		V1;

		@Override
		public Language getLanguage() {
			return null;
		}

		@Override
		public String getLabel() {
			return name();
		}

		@Override
		public String getFullVersionLabel() {
			return name();
		}
	}

	static final class Properties extends AbstractLspProjectPropertiesAdapter<Version> {
		Properties(ImmutableMap<URI, Charset> encodings) {
			// EXPLICIT is in the first set and IMPLICIT in the second; ISO-8859-1 is the project
			// default, and the encodings map holds overrides per file.
			super(ImmutableSet.of(EXPLICIT), ImmutableSet.of(IMPLICIT), Version.V1, ImmutableMap.of(),
					StandardCharsets.ISO_8859_1, encodings, false, ImmutableMap.of(), ImmutableMap.<URI, Library>of());
		}
	}

	/** A file's own encoding, else the project's for the project's files, else none. */
	@Test
	void encodingOfAFileComesFromTheProjectProperties() {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.eAdapters().add(new Properties(ImmutableMap.of(EXPLICIT, StandardCharsets.UTF_16)));

		// EXPLICIT has its own UTF-16 entry, which wins over the default; the result is the
		// charset's canonical name as a string.
		assertEquals("UTF-16", AdapterAwareEncodingProvider.getEncoding(resourceSet, EXPLICIT));
		// IMPLICIT has no entry of its own, so it takes the project default.
		assertEquals("ISO-8859-1", AdapterAwareEncodingProvider.getEncoding(resourceSet, IMPLICIT));
		assertNull(AdapterAwareEncodingProvider.getEncoding(resourceSet, URI.createURI("memory:/q/c.vhd")));
		// A resource set with no properties adapter gives null, even for a listed file.
		assertNull(AdapterAwareEncodingProvider.getEncoding(new ResourceSetImpl(), EXPLICIT));
	}

	@Test
	void propertiesOfAFileOutsideTheListAreRefused() {
		// c.vhd is in neither set, so an encoding for it fails in the constructor.
		assertThrows(IllegalStateException.class,
				() -> new Properties(ImmutableMap.of(URI.createURI("memory:/q/c.vhd"), StandardCharsets.UTF_8)));
	}
}
