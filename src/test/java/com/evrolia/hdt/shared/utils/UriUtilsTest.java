/*
 * Checks the UriUtils prefix tests on platform resource URIs. A folder holds a URI only when whole
 * segments match, with case optionally ignored, and a project holds only files under its own name.
 */
package com.evrolia.hdt.shared.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;

class UriUtilsTest {

	@Test
	void aFolderHoldsOnlyWhatLiesBelowItsLastSegment() {
		URI folder = URI.createURI("platform:/resource/p/src");
		// The boolean selects case-sensitive matching: with true, SRC does not match src, and with
		// false, as further down, it does.
		assertTrue(UriUtils.startsWithUris(URI.createURI("platform:/resource/p/src/a.vhd"), folder, true));
		// A folder counts as starting with itself.
		assertTrue(UriUtils.startsWithUris(folder, folder, true));
		// src2 shares the text prefix src but not the segment, so it lies outside.
		assertFalse(UriUtils.startsWithUris(URI.createURI("platform:/resource/p/src2/a.vhd"), folder, true));
		assertFalse(UriUtils.startsWithUris(URI.createURI("platform:/resource/p/SRC/a.vhd"), folder, true));
		assertTrue(UriUtils.startsWithUris(URI.createURI("platform:/resource/p/SRC/a.vhd"), folder, false));
		assertEquals("p", UriUtils.getProjectName(URI.createURI("platform:/resource/p/src/a.vhd")));
	}

	@Test
	void aProjectHoldsNoFileOfAProjectWhoseNameBeginsWithItsOwn() {
		// Reduces a file URI to the URI of its project, p.
		URI project = UriUtils.getProjectUri(URI.createURI("platform:/resource/p/a.vhd"));
		assertTrue(UriUtils.isInProject(project, URI.createURI("platform:/resource/p/src/a.vhd"), true));
		assertFalse(UriUtils.isInProject(project, URI.createURI("platform:/resource/p2/src/a.vhd"), true));
		// Even ignoring case, P2 is not inside p, although its name begins with p.
		assertFalse(UriUtils.isInProject(project, URI.createURI("platform:/resource/P2/src/a.vhd"), false));
	}
}
